package app.jsontype;

import com.fasterxml.jackson.databind.JavaType;

/**
 * Converts between values and type ids.
 */
public interface TypeIdResolver
{
    /**
     * Sets the base type that the ids are resolved against.
     *
     * @param baseType Declared base type of the values
     */
    public void init(JavaType baseType);

    /**
     * Returns the type id for the given value.
     *
     * @param value Value to use for generating type id
     *
     * @return Type id to use
     */
    public String idFromValue(Object value);

    /**
     * Returns the type id for the given value with the given suggested type.
     *
     * @param value Value of which type id is to be generated
     * @param suggestedType Formal type given to the serializer
     */
    public String idFromValueAndType(Object value, Class<?> suggestedType);

    /**
     * Returns the type that the given id stands for.
     *
     * @param typeId Type id to map into Java type
     *
     * @return Type that id resolves to
     */
    public JavaType typeFromId(String typeId);
}
