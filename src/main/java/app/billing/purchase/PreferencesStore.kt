package app.billing.purchase

/**
 * The spend guard as the billing component hands it out; creating it starts recording spends.
 */
interface PreferencesStore
