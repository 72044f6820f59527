/*
 * A plain holder whose field initializers give a new instance one precached creative, the FIRST
 * strategy, swiping on and a 5000 ms delay. toJson writes the fields back under their short keys,
 * and toString is the one-line summary seen in CreativeStore's log.
 */
package app.news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promo.PromoCreativeData;

/**
 * One parsed news configuration: its id, its creatives in server order and how they are
 * precached and shown. CreativeRegistry fills it; the news managers hold it in their
 * PromoContext.
 */
public class PromoData2 {

    public String id;

    /**
     * The valid creatives, each a PromoCreativeData (and so a PromoItem).
     */
    public List<PromoCreativeData> items = new ArrayList<PromoCreativeData>();

    /**
     * Whether a click on a creative keeps the news open ("act").
     */
    public boolean active;

    /**
     * How many creatives NewsPreparer may load at the same time ("pcL").
     */
    public int precacheLimit = 1;

    public PrecacheStrategy precacheStrategy = PrecacheStrategy.FIRST;

    /**
     * Whether the pager shows its arrows ("arr") and scrolls on by itself ("aS").
     */
    public boolean arrowsVisible;
    public boolean autoScroll;

    /**
     * Pager settings: the pager keeps portrait in landscape ("lL"), can be swiped ("sw"), shows
     * the ad label ("adL") and waits delayMillis before it scrolls on ("dl").
     */
    public boolean landscapeLocked;
    public boolean swipable = true;
    public boolean showAdLabel;
    public int delayMillis = 5000;

    /**
     * The open page is only paused, not closed, while the app is in the background ("pC").
     */
    public boolean pendingCache;

    /**
     * Whether any creative has a video.
     */
    public boolean hasVideo;

    public JSONObject toJson() {
        final JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject removes a key whose value is null, so a null id leaves no "id"
            // in the output.
            obj.put("id", id);
            obj.put("act", active);
            obj.put("pcL", precacheLimit);
            obj.put("pcS", precacheStrategy.toString());
            obj.put("arr", arrowsVisible);
            obj.put("aS", autoScroll);
            obj.put("lL", landscapeLocked);
            obj.put("sw", swipable);
            obj.put("adL", showAdLabel);
            obj.put("dl", delayMillis);
            // Each creative serialises itself, and the array keeps list order.
            final JSONArray creatives = new JSONArray();
            for (PromoCreativeData item : items) {
                creatives.put(item.toJson());
            }
            // pendingCache and hasVideo have no key written, so JSON built here never carries
            // them.
            obj.put("creatives", creatives);
        } catch (JSONException e) {
            // JSONException is turned into an unchecked RuntimeException, so callers need no try.
            throw new RuntimeException(e);
        }
        return obj;
    }

    @Override
    public String toString() {
        // Only id, active, the precache settings and the creatives appear; items prints through
        // the list's toString.
        return String.format("[PromoData: id=%s, active=%b, precacheLimit=%d, precacheStrategy=%s, creatives=%s]",
                id, active, precacheLimit, precacheStrategy, items);
    }
}
