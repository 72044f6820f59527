/*
 * Implementers need only the six abstract methods; every default forwards to one of them, some in
 * two steps.
 */
package app.news;

/**
 * Receives what the news plugin reports: readiness, the manual news button, closes and visibility.
 * The engine's news manager (SelsaNixManager) implements the first group; the plugin and its
 * managers call the second group, which hands on to the first.
 */
public interface NewsSink {
    void onNewsClosed(NewsManager newsManager);

    void onNativeDialogCancelled();

    void setTalbeVioImage(String imgBase64);

    void onZenmeViaReady(boolean ready);

    void onPlacementsReady(String placementData);

    void onNewsVisibilityChanged(boolean visible);

    /** A scene was closed (its pager dismissed or never shown). */
    default void onClosed(NewsManager scene) {
        // update also ends here, so this call alone does not tell a closed scene from failed auto
        // news.
        onNewsClosed(scene);
    }

    /** The pager could not be shown after a close: the dialog counts as cancelled. */
    default void onFallback() {
        // open reaches onNativeDialogCancelled through this method, so overriding onFallback
        // changes open as well.
        onNativeDialogCancelled();
    }

    /** The manual news button to show, null for none. */
    default void showNews(String news) {
        // Passed on unchanged, null included.
        setTalbeVioImage(news);
    }

    default void onReady(boolean ready) {
        onZenmeViaReady(ready);
    }

    /** The state JSON ("ready", "placements") of the current manager. */
    default void onState(String state) {
        // The state string is forwarded without being parsed here.
        onPlacementsReady(state);
    }

    default void setVisible(boolean visible) {
        onNewsVisibilityChanged(visible);
    }

    /** Auto news could not be shown: the manager is reported closed (then {@link #open()} falls back). */
    default void update(NewsManager newsManager) {
        onNewsClosed(newsManager);
    }

    default void open() {
        onFallback();
    }
}
