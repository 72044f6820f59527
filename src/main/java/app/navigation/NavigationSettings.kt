package app.navigation

/** NavigationImpl's route builder (it takes the context) under the name the core factory builds it by. */
typealias NavigationSettings = DestinationRouteBuilder
