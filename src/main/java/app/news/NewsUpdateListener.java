/*
 * Typed Object, so callers and receivers must agree on the news class passed.
 */
package app.news;

/** Told when the manual news changed (null: none any more). */
public interface NewsUpdateListener {
    void onNewsUpdated(Object data);
}
