package reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the Java [Class] for this [KClass], using the boxed class for primitive types.
 */
 fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    // Assumes every KClass here is a ClassBasedDeclarationContainer and that jClass is its Java class; any other
    // implementation throws ClassCastException.
    val c = (this as ClassBasedDeclarationContainer).jClass
    if (!c.isPrimitive) {

        return c as Class<T>
    }
    val name = c.name
    // Primitive classes are mapped to their boxed types, so callers can use them for instance
    // checks and casts.
    when (name) {
        "boolean" -> return Boolean::class.javaObjectType as Class<T>
        "char" -> return Char::class.javaObjectType as Class<T>

        "byte" -> return Byte::class.javaObjectType as Class<T>
        "short" -> return Short::class.javaObjectType as Class<T>
        "int" -> return Int::class.javaObjectType as Class<T>
        "long" -> return Long::class.javaObjectType as Class<T>

        "float" -> return Float::class.javaObjectType as Class<T>
        "double" -> return Double::class.javaObjectType as Class<T>

        "void" -> return Void::class.javaObjectType as Class<T>
        else -> return c as Class<T>
    }
}

/**
 * Returns whether the component type of this array is [T] or a subtype of it.
 */
inline fun <reified T : Any> Array<*>.isArrayOf(): Boolean {
    // This tests the runtime component type of the array, not its elements, so an Array<Any>
    // holding only strings still returns false for String.
    return T::class.java.isAssignableFrom(this::class.java.componentType)
}
