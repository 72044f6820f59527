/*
 * Presents the news pager for the promoScene manager. show makes the activity's container visible
 * with a touch listener, then asks the plugin to inflate the pager for promoScene with
 * overlayScene as its interaction handler. If that fails, the plugin's sink hears promoScene close
 * and then a fallback. checkReady destroys the current pager controller and always returns true.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AllNewsPresenter extends NewsListPresenter {
    public final NewsPlugin plugin;

    public AllNewsPresenter(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup)this.activity.findViewById(this.containerId);
        if (parent != null) {
            parent.setOnTouchListener(new AllNewsTouchListener(this));
            parent.setVisibility(View.VISIBLE);
        }

        if (!this.plugin.inflatePagerView(this.plugin.promoScene, this.plugin.overlayScene)) {
            if (this.plugin.listener != null) {
                this.plugin.listener.onClosed(this.plugin.promoScene);
                this.plugin.listener.onFallback();
            }
        }
    }

    /** A back press closes the pager. */
    @Override
    public boolean checkReady() {
        if (this.plugin.pagerPresenter != null) {
            this.plugin.pagerPresenter.destroy();
        }
        return true;
    }
}
