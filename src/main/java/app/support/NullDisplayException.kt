package app.support

/**
 * Reported when an activity has no display of its own and the default display is used instead.
 */
class NullDisplayException : IllegalStateException("The activity is not associated with a display")
