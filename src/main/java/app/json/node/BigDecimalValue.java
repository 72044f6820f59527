/*
 * Immutable JSON node wrapping a BigDecimal, written through Jackson's writeBigDecimal, with IO
 * failures rethrown as UncheckedIOException.
 */
package app.json.node;

import java.math.BigDecimal;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.JsonGenerator;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class BigDecimalValue extends NumberValue {

    public final BigDecimal value;

    public BigDecimalValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeBigDecimal(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != BigDecimalValue.class) {
            return false;
        }
        BigDecimalValue other = (BigDecimalValue) o;
        // BigDecimal.equals compares scale as well as value, so nodes for 1.0 and 1.00 are
        // unequal; hashCode follows the same rule, which keeps the two consistent.
        return other.value.equals(value);
    }

    @Override
    public String asString() {
        // BigDecimal.toString can give exponent form, for example 1E+3 for a value with scale -3.
        return value.toString();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
