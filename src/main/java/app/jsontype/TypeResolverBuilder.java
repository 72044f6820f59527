package app.jsontype;

import java.util.Collection;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

import com.fasterxml.jackson.databind.JavaType;

/**
 * Builder for type serializers and deserializers.
 */

public interface TypeResolverBuilder<T extends TypeResolverBuilder<T>>
{
    /**
     * Method for constructing a type serializer
     *
     * @param baseType Nominal base type of the value serializer will
     *   be handling
     */
    public TypeSerializer buildTypeSerializer(SerializationConfig config,
            JavaType baseType, Collection<NamedType> subtypes,
            BeanProperty property);

    /**
     * Method for constructing a type deserializer
     *
     * @param baseType Nominal base type of values deserializer will
     *   be handling
     */
    public TypeDeserializer buildTypeDeserializer(DeserializationConfig config,
            JavaType baseType, Collection<NamedType> subtypes,
            BeanProperty property);

    /**
     * Returns the fallback implementation class configured for this builder.
     */
    public Class<?> getDefaultImpl();

    /**
     * Each setter returns T, the concrete builder type, so calls can be chained without casts.
     */
    public T defaultImpl(Class<?> defaultImpl);

    /**
     * Sets the inclusion style used for type ids.
     */
    public T inclusion(JsonTypeInfo.As inclusion);

    /**
     * Sets the kind of type id and the resolver that converts ids.
     */
    public T init(JsonTypeInfo.Id idKind, TypeIdResolver idResolver);

    /**
     * Names the property that carries the type id.
     */
    public T typeProperty(String propertyName);
}
