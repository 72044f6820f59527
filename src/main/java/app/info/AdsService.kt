/*
 * Extends EnvironmentInfo with a start timestamp for the ads side.
 */
package app.info

interface AdsService : EnvironmentInfo {

    val startTime: Long
}
