/*
 * Supplies match-type helpers: ordinals 0 to 6 map to values 1 to 7, and matchTypeName turns such
 * a value into its constant name, so matchTypeName(indexToValue(i)) names the ordinal's type. It
 * also loads the registered request interceptors through ServiceLoader and writes a value to Moshi
 * JSON output.
 */
package app.loader;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import network.interceptor.ContextInterceptor;

public final class MatchTypeUtils {

    /**
     * Returns an iterator over the request interceptors that META-INF/services names, each built
     * fresh on each call.
     */
    public static Iterator<ContextInterceptor> loadServices() {
        // ServiceLoader creates providers lazily while the iterator is walked, so only failures
        // raised by load itself reach this catch; they are rethrown as ServiceConfigurationError
        // with the same message and cause.
        try {
            return ServiceLoader.load(
                    ContextInterceptor.class, ContextInterceptor.class.getClassLoader()).iterator();
        } catch (Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    // Maps an ordinal to its match type value; unknown ordinals give 0
    public static int indexToValue(int i) {
        // Example: ordinal 3 gives 4, which matchTypeName reads as ENDS_WITH; ordinal 9 gives 0,
        // which matchTypeName rejects.
        switch (i) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Lists every value matchTypeName accepts, in ordinal order, with a new array on each call.
     */
    public static int[] defaultIndexes() {
        return new int[]{1, 2, 3, 4, 5, 6, 7};
    }

    public static void writeJsonField(boolean value, JsonAdapter jsonAdapter, JsonWriter jsonWriter, String name) throws IOException {
        jsonAdapter.toJson(jsonWriter, value);
        jsonWriter.name(name);
    }

    public static String matchTypeName(int i) {
        switch (i) {
            case 1:
                return "UNKNOWN_MATCH_TYPE";
            case 2:
                return "REGEXP";
            case 3:
                return "BEGINS_WITH";
            case 4:
                return "ENDS_WITH";
            case 5:
                return "PARTIAL";
            case 6:
                return "EXACT";
            case 7:
                return "IN_LIST";
            default:
                // Throwing null raises a NullPointerException, so 0 or any value outside 1 to 7
                // fails here.
                throw null;
        }
    }
}
