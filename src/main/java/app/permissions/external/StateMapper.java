package app.permissions.external;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class StateMapper implements c9.e_2 {

    /**
     * Shared stateless instance; apply keeps no state between calls.
     */
    public final static StateMapper INSTANCE = new StateMapper();

    @Override
    public Object apply(Object obj) {
        return new DefaultAnalyticsCollector((androidx.media3.common.util.Clock) obj);
    }

    /**
     * Always yields a single fd.a_2, built fresh on each call.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(
                    new eh.a_2[]{new fd.a_2()}).iterator();
        } catch (Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    public static void writeJsonField(long value, JsonAdapter jsonAdapter, JsonWriter jsonWriter, String name) {
        // Writes the value first and then the name, as in the boolean variant.
        jsonAdapter.toJson(jsonWriter, value);
        jsonWriter.w(name);
    }
}
