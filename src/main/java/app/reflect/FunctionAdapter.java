/*
 * Lets a function wrapper expose the Kotlin Function it delegates to.
 */
package app.reflect;

import kotlin.Function;

public interface FunctionAdapter {
    Function<?> getFunctionDelegate();
}
