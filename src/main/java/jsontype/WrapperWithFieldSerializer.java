package jsontype;

/**
 * Type serializer that writes the type id as a named property
 * at the start of the value's JSON Object.
 */
public class WrapperWithFieldSerializer extends ObjectWrapperSerializer
{
    public final String fieldName;

    public WrapperWithFieldSerializer(vl.c_2 idRes, nl.c_2 property,
            String fieldName) {
        super(idRes, property);
        this.fieldName = fieldName;
    }

    /**
     * Only b and f differ from ObjectWrapperSerializer. Everything else keeps its parent's
     * sequence.
     */
    @Override
    public void b(Object value, jl.e_2 g)
    {
        g.o0();
        g.y0(fieldName, a.a(value));
    }

    @Override
    public void f(Object value, jl.e_2 g) {
        // This closes with a single f, matching the one o0 opened in b.
        g.f();
    }
}
