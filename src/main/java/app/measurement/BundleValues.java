/*
 * Static helpers that read a typed field out of a Bundle and write a value under the fixed key
 * "value"; the class also keeps a static ValueStore slot.
 */
package app.measurement;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BundleValues {
    public static ValueStore instance;

    /**
     * Returns object2 when the key is absent or maps to null. Returns the stored value when it is
     * an instance of clazz or a subclass. Otherwise it throws IllegalStateException naming the key
     * and both types, e.g. a String stored where Long.class is expected.
     */
    public static Object getValue(@NonNull Bundle bundle, String key, Class clazz, Object object2) {
        Object object = bundle.get(key);
        if (object == null) {
            return object2;
        }
        if (clazz.isAssignableFrom(object.getClass())) {
            return object;
        }
        IllegalStateException illegalStateException = new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, clazz.getCanonicalName(), object.getClass().getCanonicalName()));
        throw illegalStateException;
    }

    /**
     * Doubles and Longs keep their numeric type. Anything else, such as an Integer 5, is stored as
     * its toString() form "5". A null object fails at toString().
     */
    public static void putValue(@NonNull Bundle bundle, @NonNull Object object) {
        boolean bl = object instanceof Double;
        if (bl) {
            object = (Double)object;
            double d = (Double)object;
            bundle.putDouble("value", d);
        } else {
            bl = object instanceof Long;
            if (bl) {
                object = (Long)object;
                long l = (Long)object;
                bundle.putLong("value", l);
            } else {
                object = object.toString();
                bundle.putString("value", (String)object);
            }
        }
    }
}
