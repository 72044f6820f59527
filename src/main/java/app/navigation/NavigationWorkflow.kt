package app.navigation

/** NavigationImpl's result handler under the name the core factory builds it by. */
internal typealias NavigationWorkflow = NavigationResultHandler
