package app.navigation

/** The route builder under the name the navigation's factory (app.core.ServiceFactory) builds it by. */
typealias NavigationSettings = DestinationRouteBuilder

/** The navigation's result handler under the name the navigation's factory builds it by. */
internal typealias NavigationWorkflow = NavigationResultHandler
