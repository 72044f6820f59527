/*
 * Keeps the page indicators in step with the ViewPager by checking the indicator for the selected
 * page; the scroll callbacks do nothing.
 */
package app.animation;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final NewsPromoController pager;

    public PageChangeListener(NewsPromoController pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        // Pages repeat the items, so the position is reduced modulo the item count: with 4 items,
        // page 1002 maps to indicator 2. An empty item list throws ArithmeticException here.
        position = position % this.pager.pagerAdapter.items.size();
        // Items beyond the indicator count leave the indicators unchanged.
        if (position < this.pager.indicators.length) {
            this.pager.indicators[position].setChecked(true);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
