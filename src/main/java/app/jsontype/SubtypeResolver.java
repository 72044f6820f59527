package app.jsontype;

import java.util.Collection;

import mapping.Introspector;
import mapping.MapperConfig;
import members.AnnotatedClass;
import members.AnnotatedMember;

/**
 * Finds the named subtypes of classes and properties.
 */
public abstract class SubtypeResolver {
    /**
     * Holds no state; subclasses supply both lookups and decide what an empty result means.
     */
    public SubtypeResolver() {
    }

    /**
     * Finds the subtypes of the given class.
     */
    public abstract Collection<NamedType> collectByClass(
            AnnotatedClass baseType, MapperConfig<?> config, Introspector ac);

    /**
     * Finds the subtypes of the given property member.
     */
    public abstract Collection<NamedType> collectByMember(
            AnnotatedMember property, MapperConfig<?> config, Introspector ac);
}
