/*
 * JSON boolean node meant to exist as the two shared instances TRUE and FALSE, which are compared
 * by identity.
 */
package app.json.node;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.databind.SerializerProvider;

public final class BooleanValue extends JsonValue {

    public final static BooleanValue TRUE = new BooleanValue();
    public final static BooleanValue FALSE = new BooleanValue();

    @Override
    public final void writeTo(JsonGenerator generator, SerializerProvider provider) {
        try {
            // Writes true only for the TRUE instance; any other BooleanValue, including one built
            // separately, writes false.
            generator.writeBoolean(this == TRUE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String asString() {
        return (this == TRUE) ? "true" : "false";
    }

    @Override
    public boolean equals(Object o) {
        return (o == this);
    }
}
