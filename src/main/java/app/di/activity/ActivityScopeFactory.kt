package app.di.activity

/** The activity graph's name for the factory of the activity's scope. */
typealias ActivityScopeFactory = ActivityBinderFactory
