/*
 * JSON node for a double, written with writeDouble and rendered with Double.toString.
 */
package app.json.node;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.io.NumberOutput;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class DoubleValue extends NumberValue {
    public final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeDouble(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != DoubleValue.class) {
            return false;
        }
        // Values are compared with ==, so a NaN node equals only itself through the identity check
        // above, and two separate NaN nodes are unequal.
        return (((DoubleValue) o).value) == value;
    }

    @Override
    public String asString() {
        double value = this.value;
        String text = NumberFormatter.TEXT;
        return Double.toString(value);
    }

    @Override
    public int hashCode() {
        // Folds the 64 IEEE bits into 32 by XORing the low and high halves, which is the same
        // result Double.hashCode gives.
        long value = Double.doubleToLongBits(this.value);
        return (int) value ^ (int) (value >> 32);
    }
}
