/*
 * Presents the auto news pager. show makes the container visible with a touch listener and asks
 * the plugin to inflate the pager for its pager manager, with mainScene as interaction handler. If
 * that fails, the sink hears the pager close and then a fallback. checkReady destroys the current
 * pager controller and returns true.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class OpenNewsPresenter extends NewsPagePresenter {
    public final NewsPlugin plugin;

    public OpenNewsPresenter(NewsPlugin plugin, Activity activity, int containerId) {
        super(activity, containerId);
        this.plugin = plugin;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup)this.activity.findViewById(this.containerId);
        if (parent != null) {
            parent.setOnTouchListener(new OpenNewsTouchListener(this));
            parent.setVisibility(View.VISIBLE);
        }

        if (!this.plugin.inflatePagerView(this.plugin.pager, this.plugin.mainScene)) {
            if (this.plugin.listener != null) {
                this.plugin.listener.onClosed(this.plugin.pager);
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
