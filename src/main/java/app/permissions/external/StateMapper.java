package app.permissions.external;

import gj.c0_2;
import gj.s_2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import q1.g0_2;

public final class StateMapper implements c9.e_2 {

    /**
     * Shared stateless instance; apply keeps no state between calls.
     */
    public final static StateMapper INSTANCE = new StateMapper();

    @Override
    public Object apply(Object obj) {
        return new g0_2((l1.b_2) obj);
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

    public static void writeJsonField(long value, s_2 jsonAdapter, c0_2 jsonWriter, String name) {
        // Writes the value first and then the name, as in the boolean variant.
        jsonAdapter.toJson(jsonWriter, value);
        jsonWriter.w(name);
    }
}
