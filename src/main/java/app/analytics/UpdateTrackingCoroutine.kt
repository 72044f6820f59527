/*
 * Pushes consent settings to Firebase Analytics, turns collection on, then requests the app
 * instance ID and, when that lookup completes, launches a config refresh in the tracker's scope.
 * All of this runs under the tracker's mutex, which the launched refresh also takes, so the
 * refresh cannot run while this call still holds the lock.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateTrackingCoroutine(
    private val tracker: FirebaseExternalEventTracker
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        val mutex = tracker.mutex

        mutex.lock(null)
        try {
            // With no analytics instance nothing is set, and the finally block still unlocks the
            // mutex.
            val analytics = tracker.firebaseAnalytics ?: return Unit
            val analyticsStorage = FirebaseAnalytics.ConsentStatus.GRANTED
            // Analytics storage is always granted; ad related consent follows the tracking permission
            val tempAnalyticsStorage =
                if (tracker.isTrackingAllowed()) analyticsStorage else FirebaseAnalytics.ConsentStatus.DENIED
            // For example, with tracking disallowed, the map holds analytics storage GRANTED and
            // all three ad types DENIED.
            val map = EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(
                FirebaseAnalytics.ConsentType::class.java
            )
            map[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = analyticsStorage
            map[FirebaseAnalytics.ConsentType.AD_STORAGE] = tempAnalyticsStorage
            map[FirebaseAnalytics.ConsentType.AD_USER_DATA] = tempAnalyticsStorage
            map[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = tempAnalyticsStorage
            analytics.setConsent(map)
            analytics.setAnalyticsCollectionEnabled(true)
            analytics.appInstanceId.addOnCompleteListener { task ->
                tracker.scope.launch { RefreshConfigCoroutine(tracker, task).invoke(this) }
            }
        } finally {
            mutex.unlock(null)
        }
        return Unit
    }
}
