/*
 * Dagger factory declared with the raw Factory type, so get() is typed Object and callers must
 * cast the result; the three providers are stored untouched until get() calls them.
 */
package app.ixbevan;

import android.app.Activity;

import presenter.AdPresenter;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds a new IxbeVanImpl on each get() from the scope, ad presenter and current activity.
 */
public final class PurchaseFlowFactory implements dagger.internal.Factory {

    public final javax.inject.Provider<CoroutineScope> scopeProvider;

    public final javax.inject.Provider<AdPresenter> adPresenterProvider;

    public final javax.inject.Provider<Activity> currentActivityProvider;

    public PurchaseFlowFactory(javax.inject.Provider<CoroutineScope> scopeProvider, javax.inject.Provider<AdPresenter> adPresenterProvider, javax.inject.Provider<Activity> currentActivityProvider) {
        this.scopeProvider = scopeProvider;
        this.adPresenterProvider = adPresenterProvider;
        this.currentActivityProvider = currentActivityProvider;
    }

    @Override
    public Object get() {
        // Provider calls run in argument order; if one of them throws, no IxbeVanImpl is built and
        // the error reaches the caller.
        return new IxbeVanImpl(scopeProvider.get(), adPresenterProvider.get(), currentActivityProvider.get());
    }
}
