/*
 * Wraps the value in a JSON Object opened by g.o0, whose one property name is the type id, written
 * by g.g. Prefix methods a to d open the wrapper, and a and b also open the value's own n0 or o0.
 * The suffix methods e, f and g close these in reverse order.
 */
package jsontype;

import com.fasterxml.jackson.databind.jsontype.impl.TypeSerializerBase;

/**
 * Type serializer that wraps the value in a JSON Object under its type id.
 */
public class ObjectWrapperSerializer2 extends TypeSerializerBase
{
    public ObjectWrapperSerializer2(vl.c_2 idRes, nl.c_2 property) {
        super(idRes, property);
    }

    @Override
    public void a(Object value, jl.e_2 g)
    {
        g.o0();
        String typeId = a.a(value);
        g.g(typeId);
        g.n0();
    }

    @Override
    public void b(Object value, jl.e_2 g)
    {
        g.o0();
        String typeId = a.a(value);
        g.g(typeId);
        g.o0();
    }

    @Override
    public void c(Object value, jl.e_2 g)
    {
        g.o0();
        String typeId = a.a(value);
        g.g(typeId);
    }

    @Override
    public void d(Object value, jl.e_2 g, Class<?> type)
    {
        g.o0();
        String typeId = a.d(value, type);
        g.g(typeId);
    }
    
    /**
     * Closes a's inner n0 with e and then the wrapper with f, so b pairs with f, and c and d pair
     * with g.
     */
    @Override
    public void e(Object value, jl.e_2 g) {
        g.e();
        g.f();
    }

    @Override
    public void f(Object value, jl.e_2 g) {
        g.f();
        g.f();
    }

    @Override
    public void g(Object value, jl.e_2 g) {
        g.f();
    }
}
