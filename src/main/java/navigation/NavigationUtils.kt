package navigation

/** The click listeners name app.navigation.NavigationUtils under this package. */
typealias NavigationUtils = app.navigation.NavigationUtils
