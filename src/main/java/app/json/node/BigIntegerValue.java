/*
 * JSON node wrapping a BigInteger: written via writeBigInteger, compared and hashed by the wrapped
 * value, and rendered as plain decimal text.
 */
package app.json.node;

import java.math.BigInteger;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.JsonGenerator;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class BigIntegerValue extends NumberValue {
    public final BigInteger value;

    public BigIntegerValue(BigInteger value) {
        this.value = value;
    }

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeBigInteger(value);
        } catch (IOException e) {
            // Jackson write failures become UncheckedIOException because writeTo declares no
            // checked exception.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        // An exact class match is required, so a LongValue holding the same number never equals
        // this node.
        if (o.getClass() != BigIntegerValue.class) {
            return false;
        }
        return ((BigIntegerValue) o).value.equals(value);
    }

    @Override
    public String asString() {
        return value.toString();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
