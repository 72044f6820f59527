/*
 * Provides a shared Guava Function that turns a media3 Clock into a new DefaultAnalyticsCollector,
 * plus ServiceLoader discovery of ExternalPermissionsLoader implementations and a helper that
 * writes a long through a Moshi adapter.
 */
package app.permissions.external;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class StateMapper implements com.google.common.base.Function {

    public final static StateMapper INSTANCE = new StateMapper();

    @Override
    public Object apply(Object obj) {
        // The input must be a Clock; any other non-null object fails the cast with
        // ClassCastException, and each call makes a new collector.
        return new DefaultAnalyticsCollector((androidx.media3.common.util.Clock) obj);
    }

    /**
     * Yields the feature modules' permission loaders that META-INF/services names, built fresh on
     * each call.
     */
    public static Iterator<ExternalPermissionsLoader> loadServices() {
        try {
            return ServiceLoader.load(
                    ExternalPermissionsLoader.class, ExternalPermissionsLoader.class.getClassLoader()).iterator();
        } catch (Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    public static void writeJsonField(long value, JsonAdapter jsonAdapter, JsonWriter jsonWriter, String name) throws IOException {
        jsonAdapter.toJson(jsonWriter, value);
        jsonWriter.name(name);
    }
}
