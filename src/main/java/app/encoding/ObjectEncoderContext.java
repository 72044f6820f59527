package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Context into which the fields of an object are encoded.
 */
public interface ObjectEncoderContext {

    /**
     * Adds an encoded representation of {@code value} under the given field.
     *
     * @param field descriptor of the field used for encoding the value.
     * @param value to be encoded along with {@code field}.
     * @return this ObjectEncoderContext.
     * @throws IOException if writing fails.
     */
    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor field, Object value) throws IOException;

    /**
     * Adds an encoded representation of {@code value} under the given field with a
     * long representation.
     *
     * @param field descriptor of the field used for encoding the value.
     * @param value the long to be encoded along with {@code field}.
     * @return this ObjectEncoderContext.
     * @throws IOException if writing fails.
     */
    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;

    /**
     * Adds an encoded representation of {@code value} under the given field with a
     * integer representation.
     *
     * @param field descriptor of the field used for encoding the value.
     * @param value the int to be encoded along with {@code field}.
     * @return this ObjectEncoderContext.
     * @throws IOException if writing fails.
     */
    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

}
