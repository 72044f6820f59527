/*
 * Intermediate base for property references; it only passes its constructor arguments through to
 * ReferenceBase.
 */
package app.reflect;

public abstract class PropertyReferenceBase extends ReferenceBase {
    public PropertyReferenceBase() {

    }

    public PropertyReferenceBase(Object owner, Class ownerClass, String name, String signature, int flags) {
        super(owner, ownerClass, name, signature, flags);
    }
}
