/*
 * Leaves show to subclasses and inherits NewsRequest's hiding of the container on stop.
 */
package app.news;

import android.app.Activity;

/** The presenter of the auto news pager. */
public abstract class NewsPagePresenter extends NewsRequest {
    public NewsPagePresenter(Activity activity, int containerId) {
        super(activity, containerId);
    }
}
