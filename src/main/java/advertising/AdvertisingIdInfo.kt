/*
 * Carries an advertising id, which may be null, plus the limit-tracking flag.
 */
package advertising

data class AdvertisingIdInfo (
    val id: String?,
    val isLimitAdTrackingEnabled: Boolean
)
