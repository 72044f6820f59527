package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encoder of a value of a specific type.
 */
public interface ValueEncoder<TValue, TContext> {

    /** Encodes {@code value} into {@code context}. */
    void encode(@NonNull TValue value, @NonNull TContext context) throws IOException;

}
