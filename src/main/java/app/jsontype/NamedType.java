/*
 * Pairs a class with an optional type name; instances with the same class are equal whatever their
 * names, so a set or map keyed on them holds at most one entry per class.
 */
package app.jsontype;

import app.backevent.StringFormatter;
import reflection.ClassNames;

/**
 * A class together with an optional type name.
 * Equality and hash code depend on the class only.
 */
public final class NamedType {
    public final Class<?> type;
    public final int hash;
    public String name;

    public NamedType(Class<?> t, String n) {
        type = t;
        // The hash is fixed at construction from the class name, which keeps it consistent with
        // the class-only equality below.
        hash = t.getName().hashCode();
        // An empty name is stored as null, so hasName returns false for both null and empty input.
        name = (n == null || n.length() == 0) ? null : n;
    }

    public boolean hasName() {
        return name != null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != NamedType.class) return false;
        NamedType other = (NamedType) o;
        return (other.type == type);
    }

    @Override
    public int hashCode() { return hash; }

    @Override
    public String toString() {
        StringBuilder sb = android.support.v4.media.a_2.c("[NamedType, class ");
        ClassNames.appendName(type, sb, ", name: ");
        return StringFormatter.concat(sb, (name == null) ? "null" : StringFormatter.concat(android.support.v4.media.a_2.c("'"), name, "'"), "]");
    }
}
