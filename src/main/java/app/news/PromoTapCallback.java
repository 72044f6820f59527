/*
 * ScenePlugin turns each tap into attachView with the same three arguments.
 */
package app.news;

import promo.PromoContext;

/** A tap on a promo page: the creative of the context was clicked. */
public interface PromoTapCallback {
    void onTap(NewsInteractionHandler presenter, PromoContext context, PromoHandler handler);
}
