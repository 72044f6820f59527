package billing.core.di

/**
 * Empty object that the billing database factories enter through with().
 */
object DatabaseDefaults {
}
