/*
 * Extends the news interaction flow for ads. After a load it passes the state to the AdConfig
 * manager and resets the manager, and it uses the first prepared news item as the first handler.
 */
package app.ads;

import promo.PromoContext;

import app.news.NewsInteractionHandler;
import app.news.NewsPreparer;
import app.news.PromoHandler;

public class AdFormatHandler extends NewsInteractionHandler {

    @Override
    public boolean handleLoaded(PromoContext context) {
        boolean performed = super.handleLoaded(context);
        ((AdConfig) manager).dispatchState(context, false);
        manager.reset(false);
        return performed;
    }

    @Override
    public PromoHandler firstHandler(PromoContext context) {
        AdLoader promoLoader = (AdLoader) context.data;
        NewsPreparer promoIteractions = (NewsPreparer) context.preparer;
        // Throws if newsItems is empty, or if context.data is not an AdLoader.
        return promoIteractions.newsItems.get(0);
    }

    @Override
    public boolean handleFailure(PromoContext context) {
        boolean performed = super.handleFailure(context);

        if (!performed) {
            return false;
        }

        AdConfig adConfig = (AdConfig) manager;
        AdUnit adUnit = (AdUnit) context;
        return performed;
    }
}
