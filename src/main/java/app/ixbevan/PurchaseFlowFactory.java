package app.ixbevan;

import android.app.Activity;

import ads.AdPresenter;

import jk.x_2;

/**
 * Builds a new IxbeVanImpl on each get() from the scope, ad presenter and current activity.
 */
public final class PurchaseFlowFactory implements kj.c_2 {

    public final lj.a_2<x_2> scopeProvider;

    public final lj.a_2<AdPresenter> adPresenterProvider;

    public final lj.a_2<Activity> currentActivityProvider;

    public PurchaseFlowFactory(lj.a_2<x_2> scopeProvider, lj.a_2<AdPresenter> adPresenterProvider, lj.a_2<Activity> currentActivityProvider) {
        this.scopeProvider = scopeProvider;
        this.adPresenterProvider = adPresenterProvider;
        this.currentActivityProvider = currentActivityProvider;
    }

    @Override
    public Object get() {
        // The activity is read at call time, so each instance gets whichever one the provider
        // holds then.
        return new IxbeVanImpl(scopeProvider.get(), adPresenterProvider.get(), currentActivityProvider.get());
    }
}
