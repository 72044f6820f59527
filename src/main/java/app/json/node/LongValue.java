/*
 * JSON node for a long, written with writeLong and compared by exact class and value.
 */
package app.json.node;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.JsonGenerator;

import com.fasterxml.jackson.core.io.NumberOutput;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class LongValue extends NumberValue {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != LongValue.class) {
            return false;
        }
        return (((LongValue) o).value) == value;
    }

    @Override
    public String asString() {
        final long value = this.value;
        String text = NumberFormatter.TEXT;
        // Values within int range are formatted through the int overload of NumberOutput;
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so it goes to Long.toString instead.
        if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
            return NumberOutput.toString((int) value);
        }
        return Long.toString(value);
    }

    @Override
    public int hashCode() {
        // XORs the low and high 32 bits; for 1L << 32 the low half is 0 and the high half is 1,
        // giving a hash of 1.
        return (int) value ^ (int) (value >> 32);
    }
}
