/*
 * Moves the pager, without animation, to the page for the handler that the container listener
 * reports for the controller's context, choosing a page in the middle of the repeated range.
 */
package app.animation;

import app.news.PromoHandler;

import java.util.List;

import news.NewsPagerAdapter;

public class ScrollToCurrentTask implements Runnable {

    public final NewsPromoController pager;

    public ScrollToCurrentTask(NewsPromoController pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // Nothing happens until both the adapter and its item list exist.
        if (this.pager.pagerAdapter == null ||
                this.pager.pagerAdapter.items == null) {
            return;
        }

        // Start in the middle of the repeated pages so both directions can be scrolled
        int scrollTo = this.pager.pagerAdapter.items.size() * 500 / 2;
        PromoHandler item = this.pager.containerListener.getHandler(this.pager.promoContext);
        List<PromoHandler> items = this.pager.pagerAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            PromoHandler current = items.get(i);
            // scrollTo starts at count * 250, which is always a multiple of the count (4 items
            // give 1000), so adding index i lands on a page that maps back to item i. If no item
            // matches, page 1000 shows item 0.
            if (current.equals(item) &&
                    scrollTo + i < this.pager.pagerAdapter.getCount()) {
                scrollTo += i;
                break;
            }
        }
        // The static flag is raised before the jump, so anything that reads it during
        // setCurrentItem already sees true.
        NewsPagerAdapter.initialized = true;
        this.pager.viewPager.setCurrentItem(scrollTo, false);
    }
}
