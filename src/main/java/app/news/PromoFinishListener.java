/*
 * Also receives PageHelper's onTap, so implementers handle both taps and closes.
 */
package app.news;

/** Told when the news pager of a manager closes. */
public interface PromoFinishListener extends PageHelper {
    void onPromoClosed(NewsManager manager);
}
