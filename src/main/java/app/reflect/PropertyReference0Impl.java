/*
 * Concrete read-only zero-argument property reference; get() calls the forwarded getter with no
 * arguments.
 */
package app.reflect;

public class PropertyReference0Impl extends PropertyReference0 {
    public PropertyReference0Impl(Object owner, Class ptr, String name, String signature, int flags) {
        super(owner, ptr, name, signature, flags);

    }

    public Object get() {
        return getGetterKind().call();
    }


}
