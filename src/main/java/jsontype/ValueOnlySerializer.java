/*
 * Writes the type id as a named property after the value. Every prefix method only calls g.o0, and
 * every suffix method goes through writeFieldValue.
 */
package jsontype;

import com.fasterxml.jackson.databind.jsontype.impl.TypeSerializerBase;

/**
 * Type serializer that writes the type id as a named property after the
 * value's JSON Object has been closed.
 */
public class ValueOnlySerializer extends TypeSerializerBase
{
    public final String fieldName;

    public ValueOnlySerializer(vl.c_2 idRes, nl.c_2 property,
            String fieldName)
    {
        super(idRes, property);
        this.fieldName = fieldName;
    }

    @Override
    public void a(Object value, jl.e_2 g) {
        g.o0();
    }

    @Override
    public void b(Object value, jl.e_2 g) {
        g.o0();
    }

    @Override
    public void c(Object value, jl.e_2 g) {
        g.o0();
    }

    @Override
    public void d(Object value, jl.e_2 g, Class<?> type) {
        g.o0();
    }

    @Override
    public void e(Object value, jl.e_2 g)
    {
        writeFieldValue(value, g);
    }

    @Override
    public void f(Object value, jl.e_2 g) {
        writeFieldValue(value, g);
    }

    @Override
    public void g(Object value, jl.e_2 g) {
        writeFieldValue(value, g);
    }

    /**
     * The g.f call comes before y0, so the id property, keyed by fieldName with the id from
     * a.a(value), is written after it.
     */
    public final void writeFieldValue(Object value, jl.e_2 g)
    {
        g.f();
        g.y0(fieldName, a.a(value));
    }
}
