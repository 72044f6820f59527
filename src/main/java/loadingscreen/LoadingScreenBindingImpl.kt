/*
 * Drives the engine's loading screen through a LoadingScreen view and a splash ad loader. setup
 * shows the overlay and stores the loader, and setProgress fills up to 90% of the bar.
 * showPostLoadingDialog runs the loader once, maps its progress into the remaining tenth and
 * invokes ActionFunction 3 on completion. hide removes the view and ends the AppLoading span if it
 * is running. After hide, a second hide or any progress or text call throws IllegalStateException.
 */
package loadingscreen

import android.content.Context
import app.backevent.ActionFunction
import app.dispatch.HostActivity
import app.lornetia.SplashAdLoader
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.talkinggingerplayground.R
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger
import messaging.EngineMessenger

class LoadingScreenBindingImpl(
    private val engineMessenger: EngineMessenger,
    val context: Context,
    private var loadingScreen: LoadingScreen?
) : LoadingScreenBinding {
    private var lorneTia: SplashAdLoader? = null
    private val flowStarted = AtomicBoolean(false)
    /** Set once the post-loading dialog has closed (ActionFunction 3, before the engine is told so). */
    val dialogClosed: AtomicBoolean get() = flowStarted
    val messenger: EngineMessenger get() = engineMessenger

    override fun hide() {
        AppLogger.log(TAG, "hide")
        loadingScreen?.hide() ?: error("Loading screen implementation is missing")
        loadingScreen = null
        felis.services.ServiceLocator.performanceTracker.run { if (isSpanRunning("AppLoading")) stopSpan("AppLoading") }
    }

    override fun setProgress(progress: Float) {
        // Engine progress is scaled to the first 90% of the bar: 1.0 becomes 0.9, and 0.5 becomes
        // 0.45.
        val progressTranslated = progress * 0.9f
        loadingScreen?.setProgress(progressTranslated) ?: error("Loading screen implementation is missing")
    }

    override fun setProgressText(text: String, color: Int, outline: Int) {
        AppLogger.log(TAG, "'$text', color:'$color', outline:'$outline'")
        loadingScreen?.setProgressText(text, color, outline) ?: error("Loading screen implementation is missing")
    }

    override fun show() {
        loadingScreen?.dismiss()
    }

    override fun isShowing(): Boolean = flowStarted.get()

    override fun setup(activity: HostActivity, lorneTia: SplashAdLoader) {
        this.lorneTia = lorneTia
        loadingScreen?.showOverlay(
            activity,
            R.id.felis_main_view,
            R.id.loadingScreenPlaceholder
        )
    }

    override fun showPostLoadingDialog() {
        lorneTia?.showWithProgress(::onPostLoadingDialogProgressUpdated) { ActionFunction(this, 3)() }
        // The loader is cleared after use, so a second call does nothing.
        lorneTia = null
    }

    // The dialog's progress fills the last tenth of the bar
    private fun onPostLoadingDialogProgressUpdated(progress: Float) {
        // For example, 0.5 becomes 0.95. Unlike setProgress, this does not throw when the view is
        // already gone.
        val progressTranslated = progress * (1f - 0.9f) + 0.9f
        loadingScreen?.setProgress(progressTranslated)
    }

    companion object {
        private const val TAG = "LoadingScreenBinding"
    }
}
