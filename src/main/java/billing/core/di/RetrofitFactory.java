package billing.core.di;

import app.billing2.ReceiptVerificationApi;

import dagger.internal.Factory;

import helpers.ServiceCreator;

import javax.inject.Provider;

import java.util.Objects;

import web.ApplicationScopeProvider;

/**
 * Builds a new API object on each get; the caller's DoubleCheck-free use means no caching here.
 */
public final class RetrofitFactory implements Factory<ReceiptVerificationApi> {

    public final Provider<ApplicationScopeProvider> retrofitProvider;

    public RetrofitFactory(Provider<ApplicationScopeProvider> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ReceiptVerificationApi get() {
        // A null result from the creator fails here with NullPointerException instead of being
        // passed on.
        ReceiptVerificationApi result = (ReceiptVerificationApi) ServiceCreator.create(retrofitProvider.get(), "retrofit", ReceiptVerificationApi.class, "create(...)");
        return Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }
}
