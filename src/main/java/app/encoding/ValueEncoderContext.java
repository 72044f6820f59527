package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Context passed along to {@link ValueEncoder}, into which a single value is encoded.
 */
public interface ValueEncoderContext {

    /**
     * Encodes {@code value}.
     *
     * @param value the {@link String} to be encoded.
     * @return this ValueEncoderContext.
     * @throws IOException if writing fails.
     */
    @NonNull
    ValueEncoderContext encodeString(String value) throws IOException;

    /**
     * Encodes {@code value}.
     *
     * @param value the boolean to be encoded.
     * @return this ValueEncoderContext.
     * @throws IOException if writing fails.
     */
    @NonNull
    ValueEncoderContext encodeBoolean(boolean value) throws IOException;

}
