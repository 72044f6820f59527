/*
 * Stores the main image's current width in the holder's state field. Then, when the holder's
 * parent is a NewsPagerAdapter and the target is that adapter's current page, it tells the
 * controller the page is ready.
 */
package app.animation;

import app.news.PromoBinder;
import app.news.PromoViewParent;

import news.NewsPagerAdapter;

public class WidthUpdateTask implements Runnable {

    /**
     * ImageLoadTask passes the same view as both holder and target.
     */
    public final PanoramicPromoView holder, target;

    public WidthUpdateTask(PanoramicPromoView holder, PanoramicPromoView target) {
        this.holder = holder;
        this.target = target;
    }

    @Override
    public void run() {
        this.holder.state = (int) this.holder.mainImage.getWidth();
        PromoViewParent parent = this.holder.parentController;
        if (parent != null) {
            // The parent must be a NewsPagerAdapter and its viewCache a NewsPromoController, or
            // the casts throw.
            NewsPagerAdapter adapter = (NewsPagerAdapter) parent;
            // Only the page currently shown by the adapter is reported
            if (target == adapter.currentHolder && target != null) {
                PromoBinder listener = adapter.viewCache;
                if (listener != null) {
                    ((NewsPromoController) listener).onPageReady(target);
                }
            }
        }
    }
}
