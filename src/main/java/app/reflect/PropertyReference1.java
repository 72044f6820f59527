/*
 * Base for one-argument property references, where the argument is the receiver whose property is
 * read. Getter lookups go to the KProperty1 from getReference.
 */
package app.reflect;

import java.util.Objects;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty1;

public abstract class PropertyReference1 extends ReferenceBase implements KProperty1 {
    public PropertyReference1() {

    }

    public PropertyReference1(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public KCallable computeReflected() {
        Objects.requireNonNull(Reflection.REFLECTION_FACTORY);
        return this;
    }

    public KProperty.Getter getGetter() {
        return getGetterKind();
    }

    @Override
    public KProperty1.Getter getGetterKind() {
        return ((KProperty1) getReference()).getGetterKind();
    }

    @Override
    public Object invoke(Object receiver) {
        // Passes the receiver as the getter's only argument; the cast requires this object to be a
        // PropertyReference1Impl.
        return ((PropertyReference1Impl) this).getGetterKind().call(receiver);
    }
}
