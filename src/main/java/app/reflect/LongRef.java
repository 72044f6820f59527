/*
 * Mutable long box shared by reference; toString prints just the number.
 */
package app.reflect;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
