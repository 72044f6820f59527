/*
 * The three calls the news side makes to the engine: a boolean query, a show request that carries
 * the interaction with its PromoContext and handler, and a hide.
 */
package news;

import app.news.NewsInteractionHandler;
import app.news.PromoHandler;

import promo.PromoContext;

/**
 * The engine side of the news plugin: whether cross promo is on, a promo interaction to show and a
 * request to hide the news.
 */
public interface SelsaNixListener {
    boolean isCrossPromoEnabled();

    void showInteraction(NewsInteractionHandler interaction, PromoContext newsContext, PromoHandler handler);

    void hideNews();
}
