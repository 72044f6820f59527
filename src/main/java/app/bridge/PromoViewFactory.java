package app.bridge;

import android.widget.RelativeLayout;

import ads.inventory.AdInventory;

import messaging.EngineMessenger;

/**
 * Provider for the bubble binding; each get() pulls fresh dependencies from the three providers
 * and builds a new instance.
 */
public final class PromoViewFactory implements kj.c_2 {
    public final lj.a_2<RelativeLayout> layoutProvider;
    public final lj.a_2<EngineMessenger> bannerProvider;
    public final lj.a_2<AdInventory> newsProvider;

    public PromoViewFactory(lj.a_2<RelativeLayout> layoutProvider, lj.a_2<EngineMessenger> bannerProvider, lj.a_2<AdInventory> newsProvider) {
        this.layoutProvider = layoutProvider;
        this.bannerProvider = bannerProvider;
        this.newsProvider = newsProvider;
    }

    @Override
    public Object get() {
        RelativeLayout layout = this.layoutProvider.get();
        EngineMessenger banner = this.bannerProvider.get();
        AdInventory news = this.newsProvider.get();
        return new IxbeVanBindingImpl(layout, banner, news);
    }
}
