/*
 * JSON null node used as one shared instance, written with writeNull and rendered as the text
 * null.
 */
package app.json.node;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class NullValue extends JsonValue {

    public final static NullValue INSTANCE = new NullValue();

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            generator.writeNull();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identity, so only INSTANCE equals INSTANCE; JsonArray.add stores this
        // same object for every null it receives.
        return o == this;
    }

    @Override
    public String asString() {
        return "null";
    }
}
