/*
 * Empty object that the billing preference factories enter through with().
 */
package billing.core.di

object CoreDefaults {
}
