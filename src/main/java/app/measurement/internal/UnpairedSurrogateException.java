/*
 * Signals an unpaired UTF-16 surrogate and puts its index and a length into the message.
 */
package app.measurement.internal;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + "" + length);
    }
}
