/*
 * Holds the process-wide ReflectionFactory, which is chosen once when the class loads, and builds
 * class references for Java classes.
 */
package app.reflect;

import java.util.Objects;

import kotlin.reflect.KClass;

public class Reflection {
    public static final ReflectionFactory REFLECTION_FACTORY = createKotlinFactory();

    // Loads ReflectionFactoryImpl when it is available, else uses the default factory
    private static ReflectionFactory createKotlinFactory() {
        ReflectionFactory factory = null;
        try {
            // The class is looked up by name, so the full Kotlin reflection library is used only
            // if it is present at run time. A missing class or a failed instantiation falls
            // through to the default factory.
            Class<ReflectionFactory> implClass = (Class<ReflectionFactory>) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            factory = implClass.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Fallback to the default factory
        }

        return factory != null ? factory : new ReflectionFactory();
    }



    public static final KClass[] EMPTY_KCLASSES = new KClass[0];

    public static KClass kClassOf(Class jClass) {
        Objects.requireNonNull(REFLECTION_FACTORY);
        // Creates a new ClassReference on every call.
        return new ClassReference(jClass);
    }


}
