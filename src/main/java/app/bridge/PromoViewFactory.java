/*
 * Dagger factory that builds a new IxbeVanBindingImpl on each get() call from a layout, an engine
 * messenger and an ad inventory.
 */
package app.bridge;

import android.widget.RelativeLayout;

import ads.inventory.AdInventory;

import messaging.EngineMessenger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromoViewFactory implements Factory<IxbeVanBindingImpl> {
    public final Provider<RelativeLayout> layoutProvider;
    public final Provider<EngineMessenger> engineMessengerProvider;
    public final Provider<AdInventory> adsProvider;

    public PromoViewFactory(Provider<RelativeLayout> layoutProvider, Provider<EngineMessenger> engineMessengerProvider, Provider<AdInventory> adsProvider) {
        this.layoutProvider = layoutProvider;
        this.engineMessengerProvider = engineMessengerProvider;
        this.adsProvider = adsProvider;
    }

    @Override
    public IxbeVanBindingImpl get() {
        // Providers are resolved inside get() rather than in the constructor, so each new instance
        // receives whatever the providers supply at call time; nothing is cached here.
        RelativeLayout layout = this.layoutProvider.get();
        EngineMessenger engineMessenger = this.engineMessengerProvider.get();
        AdInventory ads = this.adsProvider.get();
        return new IxbeVanBindingImpl(layout, engineMessenger, ads);
    }
}
