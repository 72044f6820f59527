/*
 * The constants keep the breadcrumb names in capitalised form, so Navigation becomes NAVIGATION.
 */
package app.logging

/**
 * Kind of an error-report breadcrumb; the upper-cased name is the Bugsnag BreadcrumbType.
 */
enum class EventType {
    Navigation,
    Request,
    Process,
    Log,
    User,
    State,
    Error,
    Manual,
}
