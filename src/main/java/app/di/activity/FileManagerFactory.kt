package app.di.activity

/**
 * The graph's file manager factory: the file manager is a plug-in found by ServiceLoader and loaded with the
 * activity (ServiceResolverFactory), null when none is registered.
 */
typealias FileManagerFactory = ServiceResolverFactory
