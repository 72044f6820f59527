/*
 * Read-only counterpart of MutablePropertyReference0. computeReflected returns the object itself,
 * getter lookups go to the KProperty0 from getReference, and invoke reads the value through the
 * subclass's get().
 */
package app.reflect;

import java.util.Objects;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty0;

public abstract class PropertyReference0 extends ReferenceBase implements KProperty0 {

    public PropertyReference0() {

    }

    public PropertyReference0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public KCallable computeReflected() {
        Objects.requireNonNull(Reflection.REFLECTION_FACTORY);
        return this;
    }


    @Override
    public KProperty0.Getter getGetterKind() {
        // The cast throws if getReference returns anything other than a KProperty0.
        return ((KProperty0) getReference()).getGetterKind();
    }

    public KProperty.Getter getGetter() {
        return getGetterKind();
    }

    @Override
    public Object invoke() {
        return get();
    }

}
