/*
 * Dagger factory that builds the AppUserApi service from the Retrofit its provider returns.
 */
package userstate;

import retrofit2.Retrofit;

import app.network.AppUserApi;

import java.util.Objects;

import dagger.internal.Factory;
import javax.inject.Provider;

import util.RegexBuilder;

public final class RetrofitProvider implements Factory<AppUserApi> {
    public final Provider<Retrofit> retrofitProvider;

    public RetrofitProvider(Provider<Retrofit> provider) {
        this.retrofitProvider = provider;
    }

    @Override
    public AppUserApi get() {
        Object api = (AppUserApi) RegexBuilder.createService(this.retrofitProvider.get(), "retrofit", AppUserApi.class, "create(...)");
        // A null service stops here with a NullPointerException carrying this message instead of
        // reaching callers.
        Objects.requireNonNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return (AppUserApi) api;
    }
}
