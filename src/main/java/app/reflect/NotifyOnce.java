/*
 * Mutable boolean box shared by reference; toString prints true or false.
 */
package app.reflect;

import java.io.Serializable;

public final class NotifyOnce implements Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
