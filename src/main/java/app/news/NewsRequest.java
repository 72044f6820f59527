/*
 * Starting calls show, which a subclass implements. Stopping finds the container by id in the
 * activity, detaches its touch listener and hides it.
 */
package app.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.animation.StartStopController;

/**
 * Shows one kind of news in its container while started: start shows it, stop hides the container
 * again. The url and enabled flag are the placement the news was opened for.
 */
public abstract class NewsRequest extends StartStopController {
    public final Activity activity;
    public final int containerId;
    public String url;
    public boolean enabledFlag;

    public NewsRequest(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public abstract void show();

    @Override
    public void onStart() {
        show();
    }

    @Override
    public void onStop() {
        ViewGroup parent = this.activity.findViewById(this.containerId);
        // If the id is not in the current layout, stop does nothing.
        if (parent != null) {
            // Clearing the listener ends the touch blocking of the news touch listeners.
            parent.setOnTouchListener(null);
            parent.setVisibility(View.GONE);
        }
    }
}
