/*
 * Makes the placeholder view visible when a child is added and sets it to GONE once it has no
 * children left, so it takes up space only while it holds content.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;

import app.provider2.LoggerHolder;

import com.ixtenix.promo.news.ui.SoftViewPlaceholderView;

public class PlaceholderHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final SoftViewPlaceholderView placeholder;

    public PlaceholderHierarchyListener(SoftViewPlaceholderView placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        LoggerHolder.getLoggerInstance().getClass();
        // isShown is false whenever any ancestor is hidden, so VISIBLE may be set again on a view
        // that is already VISIBLE.
        if (!placeholder.isShown()) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        LoggerHolder.getLoggerInstance().getClass();
        // The count is read from the placeholder itself, so this matches the group's children only
        // when the listener is installed on that same view.
        if (this.placeholder.getChildCount() <= 0) {
            this.placeholder.setVisibility(View.GONE);
        }
    }
}
