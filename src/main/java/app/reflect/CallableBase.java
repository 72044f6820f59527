/*
 * Base for callable and property references. It holds the receiver, owning class, name and
 * signature given at construction, and it computes the reflected form lazily through the
 * subclass's computeReflected. getOwnerClass wraps the owner as a package reference for top-level
 * declarations and as a class reference otherwise.
 */
package app.reflect;

import java.io.Serializable;
import java.util.Objects;

import kotlin.reflect.KDeclarationContainer;

import kotlin.reflect.KCallable;

public abstract class CallableBase implements KCallable, Serializable {
    // Cached result of computeReflected(), filled on first use without synchronization
    public transient KCallable reflected;

    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public CallableBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public CallableBase() {
        // The no-argument form leaves owner null, so getOwnerClass returns null for such objects.
        receiver = NoReceiver.NO_RECEIVER;
        owner = null;
        name = null;
        signature = null;
        isTopLevel = false;
    }

    public abstract KCallable computeReflected();

    public KDeclarationContainer getOwnerClass() {
        Class owner = this.owner;
        if (owner == null) return null;
        if (isTopLevel) {
            Objects.requireNonNull(Reflection.REFLECTION_FACTORY);
            return new PackageReference(owner, "");
        }
        return Reflection.kClassOf(owner);
    }

    public KCallable getReflected() {
        KCallable reflected = this.reflected;
        // The property reference subclasses in this package return this from computeReflected, so
        // a repeated computation yields the same object.
        return reflected != null ? reflected : (this.reflected = computeReflected());
    }

    public static class NoReceiver implements Serializable {
        /**
         * Single shared marker used as the receiver by the no-argument constructor and by
         * references that have none.
         */
        public static final NoReceiver NO_RECEIVER = new NoReceiver();
    }
}
