/*
 * Reads a polymorphic value whose type id is one named property of its JSON Object. a sends arrays
 * to the inherited j and everything else to c. c scans the property names, buffers those met
 * before the id, resolves a deserializer with h and hands it a parser placed after the id. When
 * the object has no id property, deserializeTypedFromBuffer uses the deserializer from g(ctxt) if
 * field d is set. Otherwise it accepts a scalar that b.o can hold, sends arrays to j, or fails
 * with an error naming the property.
 */
package jsontype;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Type deserializer that reads the type id from a property of the JSON Object.
 *<p>
 * Properties met before the type id property are buffered and replayed
 * ahead of the remaining content once the type id is known.
 */
public class TypePropertyDeserializer extends wl.a_2
{
    /**
     * Name of property that contains type information
     */
    public final String typePropertyName;

    public TypePropertyDeserializer(em.a_2 bt, vl.c_2 idRes,
            nl.c_2 property, Class<?> defaultImpl,
            String typePropertyName)
    {
        super(bt, idRes, property, defaultImpl);
        this.typePropertyName = typePropertyName;
    }
    
	@Override
	public Object a(jl.i_2 p, nl.j_2 ctxt) {
        if (p.y() == jl.l_2.START_ARRAY) {
            return j(p, ctxt);
        }
        return c(p, ctxt);
	}

	/*
	/**********************************************************
	/* Abstract methods impls
	/**********************************************************
	 */

    @Override
    public Object c(jl.i_2 p, nl.j_2 ctxt)
    {
        jl.l_2 t = p.y();
        // An empty object skips the loop with tb still null, and a token that is neither an object
        // start nor a name goes straight to the fallback without a buffer.
        if (t == jl.l_2.START_OBJECT) {
            t = p.C0();
        } else if (t != jl.l_2.FIELD_NAME) {
            return deserializeTypedFromBuffer(p, ctxt, null);
        }
        fm.k_2 tb = null;

        for (; t == jl.l_2.FIELD_NAME; t = p.C0()) {
            String name = p.w();
            // p2 is the same parser as p here, so advancing p also puts p2 on the property's
            // value.
            jl.i_2 p2 = p;
            p.C0();
            if (typePropertyName.equals(name)) {
                // The text of the id property's value, read with h0, selects the concrete
                // deserializer.
                nl.o_2<Object> deser = h(ctxt, p2.h0());
                // tb is still null when the id is the first property, so the live parser is used
                // as it is and nothing is replayed.
                if (tb != null) {
                    // but one more: if we pushed-back, need to rewind...
                    p2 = tb.J0(p2);
                    // Must create sequence; otherwise will drop underlying
                    if ((p2 instanceof fm.i_2)
                                ||   (p instanceof fm.i_2)) {
                            // Nested sequences are flattened through I0 into one supplier list,
                            // with the buffer first and the live parser second, so the buffered
                            // properties come out ahead of the rest.
                            ArrayList<jl.i_2> suppliers = new ArrayList<>();
                            if (p2 instanceof fm.i_2) {
                                ((fm.i_2) p2).I0(suppliers);
                            } else {
                                suppliers.add(p2);
                            }
                            if (p instanceof fm.i_2) {
                                ((fm.i_2) p).I0(suppliers);
                            } else {
                                suppliers.add(p);
                            }                           
                            p2 = new fm.i_2(
                                    suppliers.toArray(new jl.i_2[suppliers.size()]));
                        } else {
                        p2 = new fm.i_2(new jl.i_2[] {
                                p2, p
                        });
                    }
                }

                // Advances once: off the id's value when reading live, or onto the first replayed
                // token when a sequence was built.
                p2.C0();
                return deser.deserialize(p2, ctxt);
            }
            // The buffer is created lazily at the first property that is not the id; each such
            // property adds its name with g and its value through K0.
            if (tb == null) {
                tb = new fm.k_2(null);
            }
            tb.g(name);
            tb.K0(p2);
        }
        return deserializeTypedFromBuffer(p, ctxt, tb);
    }

    @Override
    public String e() {
        return typePropertyName;
    }

    @Override
    public JsonTypeInfo.As f() {
        return JsonTypeInfo.As.PROPERTY;
    }

    /*
    /**********************************************************
    /* Internal methods
    /**********************************************************
     */

    public Object deserializeTypedFromBuffer(jl.i_2 p, nl.j_2 ctxt,
            fm.k_2 tb) 
    {
        if (d != null) {
            nl.o_2<Object> deser = g(ctxt);
            if (tb != null) {
                // f is called on the buffer before J0 joins it with p, and C0 then moves onto the
                // first replayed token.
                tb.f();
                p = tb.J0(p);
                p.C0();
            }
            return deser.deserialize(p, ctxt);
        }
        Object result = null;

        // scalar tokens: text, integer, floating point, true, false
        switch (p.y().ordinal()) {
        // The cases match jl.l_2 constants by ordinal, so they depend on that enum's declaration
        // order. A scalar whose boxed type b.o does not accept leaves result null and falls
        // through to the array check and then the error.
        case 7:
            if (b.o.isAssignableFrom(String.class)) {
                result = p.h0();
            }
            break;
        case 8:
            if (b.o.isAssignableFrom(Integer.class)) {
                result = p.Q();
            }
            break;
        case 9:
            if (b.o.isAssignableFrom(Double.class)) {
                result = p.G();
            }
            break;
        case 10:
            if (b.o.isAssignableFrom(Boolean.class)) {
                result = true;
            }
            break;
        case 11:
            if (b.o.isAssignableFrom(Boolean.class)) {
                result = false;
            }
            break;
        default:
            break;
        }
        if (result != null) {
            return result;
        }
        if (p.y() == jl.l_2.START_ARRAY) {
            return j(p, ctxt);
        }
        throw rethrowUnchecked(ctxt.n(p, jl.l_2.FIELD_NAME,
                "missing property '"+typePropertyName+
                "' that is to contain type id  (for class "+i()+")"));
    }

    // throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
