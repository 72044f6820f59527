/*
 * Creates the ReceiptVerificationApi service from the Retrofit instance its provider supplies,
 * calling Retrofit.create on every get and throwing NullPointerException if the result is null.
 * Nothing is cached here, so caching is left to whoever wraps this factory.
 */
package billing.core.di;

import app.billing2.ReceiptVerificationApi;

import dagger.internal.Factory;


import javax.inject.Provider;

import java.util.Objects;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<ReceiptVerificationApi> {

    public final Provider<Retrofit> retrofitProvider;

    public RetrofitFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ReceiptVerificationApi get() {
        ReceiptVerificationApi result = retrofitProvider.get().create(ReceiptVerificationApi.class);
        return Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }
}
