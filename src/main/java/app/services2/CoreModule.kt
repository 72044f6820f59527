package app.services2

/**
 * Module handed to the core graph (FelisComponent) beside AppModule; it provides nothing of its own.
 */
class CoreModule
