/*
 * Validates an int by accepting it only when ItemType.forNumber maps it to a nonzero result.
 */
package app.measurement.internal;

public final class NonZeroIntValidator implements IntValidator {
    public static final IntValidator INSTANCE = new NonZeroIntValidator();

    @Override
    public final boolean isValid(int i) {
        int b = ItemType.forNumber(i);

        return (b != 0);
    }
}
