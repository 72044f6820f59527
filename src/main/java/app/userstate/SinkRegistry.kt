package app.userstate

import app.support.ActivityScopedCache
import userstate.UserState

@JvmField
val registry = ActivityScopedCache<UserState>()
