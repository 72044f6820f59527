package app.jsontype;

import java.util.Collection;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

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
            AnnotatedClass baseType, MapperConfig<?> config, AnnotationIntrospector ac);

    /**
     * Finds the subtypes of the given property member.
     */
    public abstract Collection<NamedType> collectByMember(
            AnnotatedMember property, MapperConfig<?> config, AnnotationIntrospector ac);
}
