package app.services

/**
 * An optional application-wide module, named in META-INF/services; ServiceProviders accepts at most one and loads it
 * with the application context (it also implements Loader).
 */
interface ApplicationService
