/*
 * Holds two PromoData2 references under the store's lock. onParsed replaces the parsed data, while
 * save, load and register all end in the synchronized save that marks data ready. trackClick
 * records clicked ids, and loadAd hands loading to the context's preparer.
 */
package app.news;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import app.provider2.LoggerHolder;
import promo.PromoContext;

/**
 * Keeps what a news type has parsed and made ready to show, and names the type for analytics:
 * getName, getKey and getAdType are one type key (a subclass overrides one of them), reported
 * as the news type by getPlacement.
 */
public class CreativeStore {

    /**
     * Log marker that tags this store's debug lines.
     */
    public static final Marker MARKER = MarkerFactory.getMarker("CreativeStore");

    /**
     * The data last parsed (CreativeRegistry) and the data last made ready (save, load or
     * register); a new parse drops the ready data until it is activated again.
     */
    public PromoData2 parsed;
    public PromoData2 current;

    /**
     * Id of the creative last clicked in the current request.
     */
    public String lastClicked;

    /**
     * The chain runs getPlacement, getName, getKey, getAdType, so overriding one link changes
     * every name above it but none below.
     */
    public String getAdType() {
        return "news";
    }

    public String getKey() {
        return getAdType();
    }

    public String getName() {
        return getKey();
    }

    public String getPlacement() {
        return getName();
    }

    public synchronized void onParsed(PromoData2 data) {
        parsed = data;
        // Compares by identity, not equals: save(A) then onParsed(A) keeps A ready, while
        // onParsed(B) clears it.
        if (current != data)
            current = null;
    }

    /**
     * @param clickUrl unused by the stores so far (managers pass null)
     */
    public synchronized void save(PromoData2 data, String clickUrl) {
        // Logs the data through PromoData2.toString.
        LoggerHolder.getLoggerInstance().debug(MARKER, "{} news ready: {}", getName(), data);
        current = data;
    }

    public void load(PromoData2 data, String clickUrl) {
        save(data, clickUrl);
    }

    public void register(PromoData2 data, String clickUrl) {
        save(data, clickUrl);
    }

    /**
     * Clicks on a stale request are not recorded.
     */
    public synchronized void trackClick(PromoContext context, PromoHandler handler, boolean current) {
        // The boolean parameter shadows the current field.
        if (current)
            lastClicked = handler.creativeData.creativeId;
    }

    /**
     * Loads the creative of the given request, past the precache limit when firstLoad is set.
     */
    public void loadAd(PromoContext context, PromoHandler handler, boolean firstLoad) {
        context.preparer.prepareNews(handler, true, firstLoad);
    }
}
