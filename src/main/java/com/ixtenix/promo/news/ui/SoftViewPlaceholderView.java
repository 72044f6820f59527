/*
 * Has only the XML constructor, which registers a PlaceholderHierarchyListener on the view once;
 * the listener reacts as children are added or removed.
 */
package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.animation.PlaceholderHierarchyListener;

/**
 * The news dialog's content frame: visible only while it holds a view.
 */
public class SoftViewPlaceholderView extends FrameLayout {
    public SoftViewPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(new PlaceholderHierarchyListener(this));
    }
}
