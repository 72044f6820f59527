/*
 * A holder for the news callback interface that cannot be instantiated, because its only
 * constructor is private.
 */
package news;

/**
 * Listeners of the manual news state.
 */
public final class NewsEvents {

    private NewsEvents() {
    }

    /**
     * Told when the manual news changed: null when there is none any more, "" when new news is
     * ready.
     */
    public interface NewsCallback {
        void onNewsChanged(String news);
    }
}
