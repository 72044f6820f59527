package app.events

/** The name app.core.ServiceFactory uses for app.backevent.ActionFunction (kind 12: the clean-data failure dialog). */
typealias EventCallback = app.backevent.ActionFunction
