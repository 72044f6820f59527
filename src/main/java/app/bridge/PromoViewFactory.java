package app.bridge;

import android.widget.RelativeLayout;

import ads.inventory.AdInventory;

import messaging.EngineMessenger;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provider for the bubble binding; each get() pulls fresh dependencies from the three providers
 * and builds a new instance.
 */
public final class PromoViewFactory implements Factory<IxbeVanBindingImpl> {
    public final Provider<RelativeLayout> layoutProvider;
    public final Provider<EngineMessenger> bannerProvider;
    public final Provider<AdInventory> newsProvider;

    public PromoViewFactory(Provider<RelativeLayout> layoutProvider, Provider<EngineMessenger> bannerProvider, Provider<AdInventory> newsProvider) {
        this.layoutProvider = layoutProvider;
        this.bannerProvider = bannerProvider;
        this.newsProvider = newsProvider;
    }

    @Override
    public IxbeVanBindingImpl get() {
        RelativeLayout layout = this.layoutProvider.get();
        EngineMessenger banner = this.bannerProvider.get();
        AdInventory news = this.newsProvider.get();
        return new IxbeVanBindingImpl(layout, banner, news);
    }
}
