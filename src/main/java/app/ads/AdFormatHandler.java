package app.ads;

import promo.PromoContext;

import app.news.NewsInteractionHandler;
import app.news.NewsPreparer;
import app.news.PromoHandler;

public class AdFormatHandler extends NewsInteractionHandler {

    /**
     * Dispatches state and resets the manager whether or not super succeeded. The manager must be
     * an AdConfig.
     */
    @Override
    public boolean handleLoaded(PromoContext len) {
        boolean performed = super.handleLoaded(len);
        ((AdConfig) manager).dispatchState(len, false);
        manager.reset(false);
        return performed;
    }

    /**
     * Both casts must succeed, and handlers must hold at least one entry, or this throws.
     */
    @Override
    public PromoHandler firstHandler(PromoContext len) {
        AdLoader promoLoader = (AdLoader) len.data;
        NewsPreparer promoIteractions = (NewsPreparer) len.preparer;
        return promoIteractions.newsItems.get(0);
    }

    @Override
    public boolean handleFailure(PromoContext len) {
        boolean performed = super.handleFailure(len);

        if (!performed) {
            return false;
        }

        AdConfig adConfig = (AdConfig) manager;
        AdUnit adUnit = (AdUnit) len;
        return performed;
    }
}
