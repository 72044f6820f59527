/*
 * Mutable int box shared by reference; toString prints just the number.
 */
package app.reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
