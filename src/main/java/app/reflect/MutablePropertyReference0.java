/*
 * Base for mutable property references that take no arguments. Getter and setter lookups are
 * forwarded to the KMutableProperty0 returned by getReference, and invoke reads the value through
 * the subclass's get().
 */
package app.reflect;

import java.util.Objects;


import kotlin.reflect.KCallable;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty0;

public abstract class MutablePropertyReference0 extends PropertyReferenceBase implements KMutableProperty0 {
    public MutablePropertyReference0() {

    }

    public MutablePropertyReference0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public KCallable computeReflected() {
        // REFLECTION_FACTORY is always given a factory by Reflection's fallback, so this check
        // passes, and getReflected ends up caching this object itself.
        Objects.requireNonNull(Reflection.REFLECTION_FACTORY);
        return this;
    }

    @Override
    public KProperty0.Getter getGetterKind() {
        // Throws ClassCastException unless getReference returns a KMutableProperty0; getSetter and
        // getSetterKind rely on the same cast.
        return ((KMutableProperty0) getReference()).getGetterKind();
    }

    public KProperty.Getter getGetter() {
        return getGetterKind();
    }

    public KMutableProperty0.Setter getSetter() {
        return ((KMutableProperty0) getReference()).getSetterKind();
    }

    @Override
    public Object invoke() {
        return get();
    }

    @Override
    public KMutableProperty0.Setter getSetterKind() {
        return ((KMutableProperty0) getReference()).getSetterKind();
    }
}
