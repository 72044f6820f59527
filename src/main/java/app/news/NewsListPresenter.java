/*
 * Adds only a constructor; subclasses implement show, which NewsRequest.onStart calls.
 */
package app.news;

import android.app.Activity;

/** The presenter of the interstitial news list. */
public abstract class NewsListPresenter extends NewsRequest {
    public NewsListPresenter(Activity activity, int containerId) {
        super(activity, containerId);
    }
}
