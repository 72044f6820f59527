package userstate;

import hm.a0_2;

import app.network.AppUserApi;

import java.util.Objects;

import kj.c_2;
import lj.a_2;

import util.RegexBuilder;

public final class RetrofitProvider implements c_2 {
    public final a_2<a0_2> apiProvider;

    public RetrofitProvider(a_2<a0_2> provider) {
        this.apiProvider = provider;
    }

    @Override
    public Object get() {
        Object api = (AppUserApi) RegexBuilder.createService(this.apiProvider.get(), "retrofit", AppUserApi.class, "create(...)");
        // Turns a null service into an immediate NullPointerException with a descriptive message.
        Objects.requireNonNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return (AppUserApi) api;
    }
}
