/*
 * Supplies the JSON serializer from the AppServices singleton through one shared Holder instance;
 * a null serializer makes get throw a NullPointerException instead of being injected.
 */
package app.di.activity;

import java.util.Objects;

import dagger.internal.Factory;

import networking.JsonSerializer;

import app.services2.AppServices;

public final class ProvideAdsServiceFactory implements Factory<JsonSerializer> {
    @Override
    public JsonSerializer get() {
        JsonSerializer jsonParser = AppServices.Companion.getInstance().getJsonParser();
        Objects.requireNonNull(jsonParser, "Cannot return null from a non-@Nullable @Provides method");
        return jsonParser;
    }

    public static final class Holder {
        public static final ProvideAdsServiceFactory instance = new ProvideAdsServiceFactory();
    }
}
