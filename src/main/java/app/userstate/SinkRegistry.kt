/*
 * Holds one top-level ActivityScopedCache of UserState, exposed to Java as a field.
 */
package app.userstate

import app.support.ActivityScopedCache
import com.ixtenix.felis.userstate.UserState

@JvmField
val registry = ActivityScopedCache<UserState>()
