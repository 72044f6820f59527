package app.news;

import promo.PromoContext;

/**
 * A plugin that shows news scenes: it hears the session resume, the close of a scene's pager and a
 * tap on a creative (which it shows as a click).
 */
public interface ScenePlugin extends PromoFinishListener {
    void onResume();

    void onSceneClosed(NewsManager scene);

    void attachView(NewsInteractionHandler containerListener, PromoContext state, PromoHandler loader);

    @Override
    default void onPromoClosed(NewsManager manager) {
        onSceneClosed(manager);
    }

    @Override
    default void onTap(NewsInteractionHandler presenter, PromoContext context, PromoHandler handler) {
        attachView(presenter, context, handler);
    }
}
