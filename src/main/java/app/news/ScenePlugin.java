/*
 * Implementers supply onResume, onSceneClosed and attachView. The defaults route a session event
 * to onResume, a pager close to onSceneClosed and a tap to attachView, with its arguments
 * unchanged.
 */
package app.news;

import com.ixtenix.felis.core.session.Session;

import promo.PromoContext;

/**
 * A plugin that shows news scenes: it hears a new session (news held for it is shown), the close of a
 * scene's pager and a tap on a creative (which it shows as a click).
 */
public interface ScenePlugin extends PromoFinishListener, Session.Listener {
    void onResume();

    @Override
    default void onSessionEvent() {
        onResume();
    }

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
