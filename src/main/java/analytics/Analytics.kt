package analytics

/**
 * The app's one analytics API, under the name most of its callers import.
 */
typealias Analytics = app.analytics3.Analytics
