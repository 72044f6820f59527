/*
 * Mutable box for any value; toString prints the value, or "null" when it is null.
 */
package app.reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
