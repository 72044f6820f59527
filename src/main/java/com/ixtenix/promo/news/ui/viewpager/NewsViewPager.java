/*
 * Extends ViewPager with two switches: a flag that makes the pager ignore touches, and a duration
 * factor. The factor is applied by replacing ViewPager's private scroller, through reflection,
 * with a subclass that scales every scroll it starts.
 */
package com.ixtenix.promo.news.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The news pager: swiping can be turned off, and page changes scroll slower by a factor.
 */
public class NewsViewPager extends ViewPager {
    private boolean swipable = true;
    /**
     * Null until the first successful setScrollDurationFactor; a failed swap leaves it null, so
     * the next call tries again.
     */
    private DurationScroller scroller;

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    /** Multiplies the duration of every page scroll (the pager's own scroller is swapped once). */
    public void setScrollDurationFactor(double factor) {
        if (scroller == null) {
            try {
                // Reflects on ViewPager's private mScroller field and its static sInterpolator; if
                // either name is missing, the exception is caught below.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);
                // The static interpolator is read with a null receiver and reused, so only a
                // scroll's length changes, not its curve.
                scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
                field.set(this, scroller);
            } catch (ReflectiveOperationException e) {
                return; // the pager keeps its own speed
            }
        }
        scroller.factor = factor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, the pager neither intercepts nor consumes touches, so children still
        // receive them; page changes made from code are unaffected.
        return swipable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipable && super.onTouchEvent(event);
    }

    static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales the duration and truncates it: with a factor of 1.5, a 250 ms scroll takes
            // 375 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
