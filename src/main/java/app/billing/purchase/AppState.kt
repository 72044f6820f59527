package app.billing.purchase

/**
 * Built once by SingletonFactory; the paid-user preferences take it before migrating the old flag.
 */
class AppState
