/*
 * Turns each entry of the "creatives" array into a PromoCreativeData through delegate, keeping
 * only those that parse and validate. It then builds the PromoData2 via createData and fillData,
 * which a subclass can override. Every result goes to each CreativeStore in listeners before parse
 * returns it, all on the caller's thread.
 */
package creatives;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.news.CreativeStore;
import app.news.PrecacheStrategy;
import app.news.PromoData2;
import app.provider2.LoggerHolder;
import promo.PromoCreativeData;
import promo.PromoFormat;

/**
 * Parses a news configuration ("gC", "nC" of the promo response) into a PromoData2 with the
 * creatives its format accepts, and hands each result to the registered stores.
 */
public class CreativeRegistry {

    /**
     * parse iterates this list while holding its monitor, so stores should be added or removed
     * under synchronized (listeners) as well.
     */
    public final List<CreativeStore> listeners = new ArrayList<CreativeStore>();

    /**
     * Builds, parses and checks each creative.
     */
    public PromoFormat delegate = new PromoFormat();

    /**
     * Used when the configuration names no strategy ("pcS").
     */
    public PrecacheStrategy precacheStrategy = PrecacheStrategy.FIRST;

    public PromoData2 createData() {
        return new PromoData2();
    }

    public void fillData(PromoData2 data, JSONObject obj, List<PromoCreativeData> items) {
        data.id = obj.optString("id", null);
        data.active = obj.optBoolean("act", false);
        // Keys absent from obj take the fallbacks shown: with no "pcL" the limit is 1, and with no
        // "dl" the delay is 5000.
        data.precacheLimit = obj.optInt("pcL", 1);
        data.precacheStrategy = precacheStrategy;
        final String strategy = obj.optString("pcS");
        // Only an exact, case-sensitive match with a constant's name replaces the default. For
        // example "FIRST" matches, while "first" or an absent key keeps precacheStrategy.
        for (PrecacheStrategy s : PrecacheStrategy.values()) {
            if (s.name().equals(strategy))
                data.precacheStrategy = s;
        }
        data.arrowsVisible = obj.optBoolean("arr", false);
        data.autoScroll = obj.optBoolean("aS", false);
        data.landscapeLocked = obj.optBoolean("lL", false);
        data.swipable = obj.optBoolean("sw", true);
        data.showAdLabel = obj.optBoolean("adL", false);
        data.delayMillis = obj.optInt("dl", 5000);
        data.pendingCache = obj.optBoolean("pC", false);
        data.items = items;
        data.hasVideo = false;
        // hasVideo becomes true as soon as one accepted creative has a non-null videoUrl, and
        // stays false for an empty list.
        for (PromoCreativeData item : items) {
            if (item.videoUrl != null)
                data.hasVideo = true;
        }
    }

    /**
     * A creative that fails to parse or to validate is left out; a configuration without valid
     * creatives still parses, with an empty list.
     */
    public PromoData2 parse(JSONObject obj) {
        final List<PromoCreativeData> items = new ArrayList<PromoCreativeData>();
        final JSONArray creatives = obj.optJSONArray("creatives");
        // A missing "creatives" array means zero iterations, and entries that are not objects are
        // skipped.
        for (int i = 0; creatives != null && i < creatives.length(); i++) {
            final JSONObject creative = creatives.optJSONObject(i);
            if (creative == null)
                continue;
            final PromoCreativeData ad = delegate.createAd();
            try {
                // The third argument is the number accepted so far, so for [invalid, valid] the
                // valid creative receives 0. Only RuntimeException is caught, so any other
                // throwable escapes parse.
                delegate.parseAd(ad, creative, items.size());
                delegate.validateAd(ad);
                items.add(ad);
            } catch (RuntimeException e) {
                LoggerHolder.getLoggerInstance().warn("Invalid creative {}: {}", creative, e.getMessage());
            }
        }
        final PromoData2 data = createData();
        fillData(data, obj, items);
        synchronized (listeners) {
            for (CreativeStore store : listeners) {
                store.onParsed(data);
            }
        }
        return data;
    }
}
