/*
 * JSON node for an int: written with writeInt, compared and hashed by the value itself, and
 * rendered through Jackson's NumberOutput.
 */
package app.json.node;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.io.NumberOutput;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class IntValue extends NumberValue {
    /**
     * Twelve prebuilt nodes filled by the static block with the value i - 1, so CACHE[0] holds -1,
     * CACHE[1] holds 0 and CACHE[11] holds 10.
     */
    public static final IntValue[] CACHE = new IntValue[12];

    static {
        for (int i = 0; i < CACHE.length; ++i) {
            CACHE[i] = new IntValue(i - 1);
        }
    }

    public final int value;

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != IntValue.class) {
            return false;
        }
        return (((IntValue) o).value) == value;
    }

    @Override
    public String asString() {
        return NumberOutput.toString(value);
    }

    @Override
    public int hashCode() {
        // The int is its own hash, so equal values always produce equal hashes.
        return value;
    }
}
