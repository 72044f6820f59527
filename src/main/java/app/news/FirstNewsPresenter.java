/*
 * Presents the manual news pager. show makes the container visible and hands this request's url
 * and enabled flag to the plugin's newsStorage. It then inflates the pager for talbeVioManager,
 * with newsStorage as the interaction handler. If that fails, the sink hears talbeVioManager close
 * and then a fallback. checkReady destroys the pager controller and returns true.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class FirstNewsPresenter extends NewsRequest {
    public final NewsPlugin plugin;

    public FirstNewsPresenter(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup)this.activity.findViewById(this.containerId);
        if (parent != null) {
            parent.setOnTouchListener(new FirstNewsTouchListener(this));
            parent.setVisibility(View.VISIBLE);
        }

        // These are written before inflating so the handler sees the current placement. The
        // enabled flag set here is what later makes onSceneClosed delay the sink's close by 250
        // ms.
        plugin.newsStorage.enabled = enabledFlag;
        plugin.newsStorage.pendingUrl = this.url;
        if (!this.plugin.inflatePagerView(this.plugin.talbeVioManager, this.plugin.newsStorage)) {
            if (this.plugin.listener != null) {
                this.plugin.listener.onClosed(this.plugin.talbeVioManager);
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
