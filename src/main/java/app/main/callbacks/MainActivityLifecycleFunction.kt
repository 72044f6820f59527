/*
 * Callback chosen by type that does the activity's resume work (0), builds its
 * ActivityComponentImpl (1), or does its pause work (any other value). The resume branch redoes
 * the edge-to-edge setup, marks the app as in the foreground, starts a session unless the
 * anti-addiction agreement flow holds true, and reports APP_RESUMED. The pause branch clears the
 * keyguard window flags, marks the app as in the background, ends the session and reports
 * APP_PAUSED.
 */
package app.main.callbacks

import android.view.WindowManager
import app.compliance.userdata.FelisAntiAddiction
import app.di.activity.ActivityComponentImpl
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.session.SessionState
import felis.services.ServiceLocator
import app.systemui.setupActivityEdgeToEdge
import performance.AppStateMetadataTracker

class MainActivityLifecycleFunction(private val activity: MainActivity, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val immersiveMode = activity.systemBarsController
                immersiveMode.activity.setupActivityEdgeToEdge(immersiveMode.contentView)
                activity.refreshGameState()
                // On large screens with a positive pauseCount, the player is paused after
                // refreshGameState.
                if (activity.pauseCount > 0 && activity.isLargeScreen) {
                    activity.mUnityPlayer.pause()
                }

                SessionState.isAppInForeground = true

                // A null flow counts as not agreed, so the session starts. With no scene, Gameplay
                // is set; a third-party scene is restored.
                if (FelisAntiAddiction.agreedFlow()?.value != true) {
                    val session = ServiceLocator.session
                    session.startSession()
                    val scene = session.getScene()
                    if (scene == null) {
                        session.setScene(Session.Scene.Gameplay)
                    } else if (scene.isThirdParty) {
                        session.restoreScene()
                    }
                }

                ServiceLocator.compliance.onResume(activity)

                if (activity.isLargeScreen) {
                    activity.mainView.parent.requestLayout()
                    activity.mainView.elevation = 1f
                }

                activity.appStateMetadataTracker.onAppStateChanged(AppStateMetadataTracker.Event.APP_RESUMED)
                Unit
            }
            1 -> ActivityComponentImpl(
                activity.applicationContext,
                activity,
                activity,
                activity,
                activity,
                null
            )
            else -> {
                activity.window.clearFlags((WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED))
                activity.refreshWindowState()

                SessionState.isAppInForeground = false

                ServiceLocator.session.endSession()

                activity.appStateMetadataTracker.onAppStateChanged(AppStateMetadataTracker.Event.APP_PAUSED)
                Unit
            }
        }
    }
}
