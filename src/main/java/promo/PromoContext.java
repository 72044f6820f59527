/*
 * Pairs parsed news data with the preparer that loads its creatives; the lockHandle overloads turn
 * an open news item or a shown creative into precache requests on that preparer.
 */
package promo;

import app.news.NewsPreparer;
import app.news.PromoData2;
import app.news.PromoHandler;

/**
 * One news request of a NewsManager: the parsed data and the NewsPreparer that loads its
 * creatives. A manager keeps its current one in currentRequest; callbacks for any other are
 * stale.
 */
public class PromoContext {

    public final PromoData2 data;

    public final NewsPreparer preparer;

    public PromoContext() {
        // This leaves both fields null, so lockHandle must only be called on a context built with
        // a preparer.
        this(null, null);
    }

    public PromoContext(PromoData2 data, NewsPreparer preparer) {
        this.data = data;
        this.preparer = preparer;
    }

    /**
     * The news was opened: the creatives are precached as the data's strategy allows on open.
     */
    public void lockHandle() {
        preparer.precacheAll(true);
    }

    /**
     * A creative was shown: it is loaded even past the precache limit, then the rest as on open.
     */
    public void lockHandle(PromoHandler shown) {
        // The shown creative is requested before precacheAll asks for the others.
        preparer.prepareNews(shown, true, true);
        preparer.precacheAll(true);
    }

    @Override
    public String toString() {
        return String.format("[PromoContext: Data=%s]", data);
    }
}
