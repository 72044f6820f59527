/*
 * Declares a reflective function type returning Unit, with contravariant parameter V.
 */
package bralazo

import kotlin.reflect.KFunction

interface UnitFunction<in V> : KFunction<Unit>
