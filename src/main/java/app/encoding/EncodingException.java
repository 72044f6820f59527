package app.encoding;

import androidx.annotation.NonNull;

/** Exception for any errors encountered during the encoding process. */
public final class EncodingException extends RuntimeException {

    /**
     * Used when encoding fails with no underlying exception.
     */
    public EncodingException(@NonNull String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure so the original cause stays attached.
     */
    public EncodingException(@NonNull String message, @NonNull Exception cause) {
        super(message, cause);
    }

}
