/*
 * Collects, in order, the installed apps, push state, user data and app data from
 * RemoteConfigPostBody and packs them into one PostBodyData.
 */
package app.remoteconfig

import com.ixtenix.felis.core.config.dto.PostBodyData
import kotlinx.coroutines.withContext

internal class GenerateBodyCoroutine(
    private val postBody: RemoteConfigPostBody
) {
    suspend fun run(): PostBodyData {
        // A null test list becomes empty, so getApps always gets a list. The lookup runs on
        // installedApps' dispatcher.
        val installedApps = postBody.config.getTests()
            .let { tests -> tests ?: emptyList() }
            .let { tests ->
                withContext(postBody.installedApps.dispatcher) {
                    postBody.installedApps.getApps(tests)
                }
            }
        val pushState = postBody.getPushState()
        val userData = postBody.getUserData()
        val appData = postBody.getAppData()

        return PostBodyData(installedApps, pushState, userData, appData)
    }
}
