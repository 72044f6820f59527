package jsontype;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Type id handler for type information held in one extra JSON property outside the value.
 */
public class ExternalTypeIdSerializer extends wl.a_2
{
    /**
     * Name of property that contains type information
     */
    public final String typePropertyName;

    /**
     * propName is stored unchanged. e() returns it as the type property name, and f() reports
     * EXTERNAL_PROPERTY.
     */
    public ExternalTypeIdSerializer(em.a_2 bt, vl.c_2 idRes,
                                    nl.c_2 property, Class<?> defaultImpl,
                                    String propName)
    {
        super(bt, idRes, property, defaultImpl);
        typePropertyName = propName;
    }

    @Override
    public String e() { return typePropertyName; }
    @Override
    public JsonTypeInfo.As f() { return JsonTypeInfo.As.EXTERNAL_PROPERTY; }
}
