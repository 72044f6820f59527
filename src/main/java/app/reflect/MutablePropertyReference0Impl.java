/*
 * Concrete mutable zero-argument property reference whose get() calls the forwarded getter with no
 * arguments.
 */
package app.reflect;

public class MutablePropertyReference0Impl extends MutablePropertyReference0 {
    public MutablePropertyReference0Impl(Object owner, Class ptr, String name, String signature, int flags) {
        super(owner, ptr, name, signature, flags);

    }

    public Object get() {
        return getGetterKind().call();
    }


}
