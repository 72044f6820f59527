/*
 * Iterator whose next() wraps the current position in a new t_2 as a decimal string, for example
 * "0", "1", "2" for a three-character o. Once index reaches o's length, next() throws
 * NoSuchElementException.
 */
package app.measurement.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Yields the index of each character of the value as a string value.
public final class StringIndexIterator implements Iterator {

    public final t_2 value;

    public int index;

    public StringIndexIterator(t_2 value) {
        this.value = value;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.value.o.length();
    }

    @Override
    public final Object next() {
        if (this.index < this.value.o.length()) {
            String indexString = String.valueOf(this.index);
            this.index++;
            return new t_2(indexString);
        }
        throw new NoSuchElementException();
    }
}
