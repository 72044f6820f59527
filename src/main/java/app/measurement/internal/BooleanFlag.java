/*
 * Flag whose b() turns a raw value into a Boolean. A Boolean input passes through unchanged. A
 * string that fully matches pattern u4_2.c gives TRUE; otherwise one that fully matches u4_2.d
 * gives FALSE. A string matching both patterns therefore gives TRUE.
 */
package app.measurement.internal;

public final class BooleanFlag extends t5_2 {
    public BooleanFlag(b6_2 factory, String name, Boolean defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object b(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (u4_2.c.matcher(str).matches()) {
                return Boolean.TRUE;
            }
            if (u4_2.d.matcher(str).matches()) {
                return Boolean.FALSE;
            }
        }
        // Values that are neither booleans nor recognized strings yield null.
        f();
        String.valueOf(value);
        return null;
    }
}
