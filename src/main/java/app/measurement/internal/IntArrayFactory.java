/*
 * values() returns the int array that v.g_2.d produces for argument 3.
 */
package app.measurement.internal;

public final class IntArrayFactory {
    public static int[] values() {
        return v.g_2.d(3);
    }
}
