/*
 * Covers startup, connectivity, config arrival, resume, retry after failure, the end of a show and
 * a new session.
 */
package ads.inventory

/** What asks a full-screen ad to load. */
enum class AdEventType {
    OnLoadStart,
    OnNetworkAvailable,
    OnConfigurationAvailable,
    OnResume,
    OnLoadFailed,
    OnShowFinish,
    OnNewSession,
}
