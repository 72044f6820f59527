/*
 * JSON node holding raw bytes, written through Jackson as binary and rendered as Base64 text using
 * Jackson's default variant.
 */
package app.json.node;

import java.util.Arrays;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.Base64Variants;
import com.fasterxml.jackson.core.JsonGenerator;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class BytesValue extends JsonValue {
    public final static BytesValue EMPTY = new BytesValue(new byte[0]);

    /**
     * The array is kept as given, so any later change the caller makes to it shows up in output,
     * equality and hash.
     */
    public final byte[] bytes;

    public BytesValue(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final void writeTo(JsonGenerator jg, SerializerProvider serializers) {
        try {
            jg.writeBinary(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != BytesValue.class) {
            return false;
        }
        BytesValue other = (BytesValue) o;
        return Arrays.equals(other.bytes, bytes);
    }

    @Override
    public String asString() {
        return Base64Variants.getDefaultVariant().encode(bytes, false);
    }

    @Override
    public int hashCode() {
        // The hash is the array length, or -1 when bytes is null; arrays that are equal under
        // Arrays.equals always have the same length, so equal nodes hash alike.
        return (bytes == null) ? -1 : bytes.length;
    }

    @Override
    public String toString() {
        // The flag is true here and false in asString, so only toString wraps the Base64 text in
        // double quotes.
        return Base64Variants.getDefaultVariant().encode(bytes, true);
    }
}
