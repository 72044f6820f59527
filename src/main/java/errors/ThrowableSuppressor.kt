/*
 * Adds one throwable to another's suppressed list through reflection. A nested holder object looks
 * up Throwable.addSuppressed when it is first accessed and caches the result, and the open
 * addSuppressed method invokes that cached Method.
 */
package errors

import java.lang.reflect.Method

@Suppress("HasPlatformType", "NullableBooleanElvis",
    "RedundantVisibilityModifier", "RemoveExplicitSuperQualifier",
    "RemoveRedundantQualifierName", "UnnecessaryVariable")
public open class ThrowableSuppressor {

    public open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found nothing, the safe call skips invoke, so the call has no effect and
        // throws nothing.
        SuppressMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Looks up Throwable.addSuppressed once; null when it is not available.
     */
    public object SuppressMethodHolder {

        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods as Array<Method>
            var addSuppressedMethod: Method? = null

            for (method in methods) {
                // Accepts only the overload with exactly one parameter of type Throwable; the
                // first such method found is kept and the scan stops.
                if (method.name == "addSuppressed"
                    && method.parameterTypes?.size == 1
                    && method.parameterTypes?.get(0) == Throwable::class.java
                ) {
                    addSuppressedMethod = method
                    break
                }
            }

            this.addSuppressedMethod = addSuppressedMethod

            // The getSuppressed lookup does not affect the result.
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
