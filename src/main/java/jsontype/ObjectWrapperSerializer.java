/*
 * Writes the type id with g.s0 as the first element of a JSON Array opened by g.n0. The prefix
 * methods a to d open the structures, and the suffix methods e, f and g close them in reverse
 * order. Each n0 is matched by an e call and each o0 by an f call.
 */
package jsontype;

import com.fasterxml.jackson.databind.jsontype.impl.TypeSerializerBase;

/**
 * Type serializer that wraps the type id and the value in a JSON Array.
 */
public class ObjectWrapperSerializer extends TypeSerializerBase
{
    public ObjectWrapperSerializer(vl.c_2 idRes, nl.c_2 property) {
        super(idRes, property);
    }
    
    @Override
    public void a(Object value, jl.e_2 g) 
    {
        g.n0();
        String typeId = a.a(value);
        g.s0(typeId);
        g.n0();
    }

    @Override
    public void b(Object value, jl.e_2 g)
    {
        g.n0();
        String typeId = a.a(value);
        g.s0(typeId);
        g.o0();
    }

    @Override
    public void c(Object value, jl.e_2 g)
    {
        g.n0();
        String typeId = a.a(value);
        g.s0(typeId);
    }

    @Override
    public void d(Object value, jl.e_2 g, Class<?> type)
    {
        g.n0();
        String typeId = a.d(value, type);
        g.s0(typeId);
    }
    
    /**
     * Closes the two structures that a opened, so a pairs with e, b pairs with f, and c and d pair
     * with g.
     */
    @Override
    public void e(Object value, jl.e_2 g) {
        g.e();
        g.e();
    }

    @Override
    public void f(Object value, jl.e_2 g) {
        g.f();
        g.e();
    }

    @Override
    public void g(Object value, jl.e_2 g) {
        g.e();
    }
}
