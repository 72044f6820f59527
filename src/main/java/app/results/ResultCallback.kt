package app.results

/**
 * The core factory's name (app.core.ServiceFactory, the clean-data confirmation's positive answer) for the deferred
 * task whose last kind clears the app's data once the backend delete succeeded.
 */
typealias ResultCallback = app.storage.DeferredTask
