/*
 * A splash activity that either finishes at once or plays a Lottie animation, with optional audio,
 * and then moves to the screen from createNextIntent. onCreate decides whether to stay. If it
 * stays, it looks up the raw resources by name, prepares audio in the background and wires up
 * system bars and fold-state handling. onStart plays the animation and onStop cancels it. The
 * animation's end, or a fixed delay when there is no animation, calls launchNextScreen. That call
 * waits on the resumed and pendingFinish flags until the activity is in the foreground.
 */
package app.splash

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.ixtenix.talkinggingerplayground.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import largescreen.LargeScreen
import felis.services.ServiceLocator
import app.logging.AppLogger
import app.notification.GeneralAnalyticsEvent
import app.services2.AppServices
import app.systemui.SystemBarsController

/**
 * Base splash activity that handles splash animation lifecycle.
 */
@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : AppCompatActivity() {

    /**
     * Set only in the branch of onCreate that keeps the activity. Every later use is guarded by
     * animationResId > 0, which stays 0 when that branch is skipped.
     */
    private lateinit var animationView: LottieAnimationView
    /**
     * 0 means getIdentifier found no such raw resource, and startAnimation then falls back to a
     * fixed two-second wait.
     */
    private var animationResId = 0

    /**
     * 0 means no audio resource exists, so no player is ever prepared.
     */
    private var audioResId = 0
    /**
     * The preparing coroutine clears this itself once prepareAudioPlayer returns.
     */
    private var audioJob: Deferred<Unit>? = null
    /**
     * Kept so stopAnimation can cancel the delay path; cleared when startAnimation returns.
     */
    private var animationJob: Job? = null
    /**
     * Written on the IO dispatcher and read on the main thread. While it is null, because audio is
     * not yet ready or has been released, the start and stop calls are simply skipped.
     */
    private var audioPlayer: MediaPlayer? = null

    private val analyticsTracker = LargeScreen.createHandler(this)

    private val contentBinder = SystemBarsController(this)

    private val splashPreloader = SplashSdkPrewarmer()

    /**
     * resumed follows onResume and onPause. pendingFinish records a launchNextScreen call that
     * arrived while paused, so onResume can replay it.
     */
    private var resumed = false
    private var pendingFinish = false
    private var lifecycleCounter = 0

    override fun onConfigurationChanged(newConfig: Configuration) {
        analyticsTracker.logState("onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }

    @SuppressLint("DiscouragedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val analytics = ServiceLocator.analytics

        // True means the activity finishes now. With FLAG_ACTIVITY_NEW_DOCUMENT it removes its
        // task and relaunches the launch intent. As task root it stays. In any other task it
        // finishes and logs that task's base and top activity class names.
        val finishAfterCrash = if ((this.intent.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0) {
            finishAndRemoveTask()

            val intent = packageManager.getLaunchIntentForPackage(packageName)!!
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            startActivity(intent)
            // Suppresses the transition animation on API levels below 34; the same pattern appears
            // in launchNextScreen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.overridePendingTransition(0, 0)
            }

            analytics.logEvent(GeneralAnalyticsEvent("NEW_DOCUMENT", null))
            true
        } else if (isTaskRoot) {
            false
        } else {
            finish()

            // Log task info of a calling activity.
            var taskInfo: Pair<String?, String?>? = null
            // Below API 23 no task info is read, so both logged names are null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val appTask = activityManager.appTasks.firstOrNull()?.taskInfo
                if (appTask != null) {
                    taskInfo = Pair(appTask.baseActivity?.className, appTask.topActivity?.className)
                }
            }
            analytics.logEvent(GeneralAnalyticsEvent(taskInfo?.first, taskInfo?.second))
            true
        }

        if (!finishAfterCrash) {
            setContentView(R.layout.activity_splash)

            animationView = findViewById(R.id.animation)!!
            animationResId = resources.getIdentifier(
                "felis_splash_screen_lottie_animation",
                "raw",
                packageName
            )
            audioResId = resources.getIdentifier(
                "felis_splash_screen_audio",
                "raw",
                packageName
            )

            // Audio is prepared alongside layout setup in lifecycleScope, so preparation is
            // cancelled if the activity is destroyed first.
            if (audioResId != 0) {
                audioJob = lifecycleScope.async {
                    prepareAudioPlayer()
                    audioJob = null
                }
            }

            // On Android 13 the exit animation listener is skipped for the listed device models.
            val onPreDraw = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU || (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU &&
                        Build.MODEL !in setOf("CPH2325", "CPH2219", "SM-A032F", "SM-A032M", "RMX3710", "RMX3195", "moto g13", "moto g23"))
            if (onPreDraw) {
                splashScreen.setOnExitAnimationListener(SplashExitListener)
            }

            // The same controller later applies transparency in onResume and reapplies insets on
            // focus changes.
            contentBinder.setContentView(findViewById(R.id.root_view)!!)

            // Fold-state updates arrive as orientation values and are applied as the requested
            // orientation.
            analyticsTracker.observeFoldState { lockOrientation(it) }

            splashPreloader.preloadIfNeeded(applicationContext)

            AppLogger.addMetadata("O7", "animatedSplashScreenShown", true)
        } else {
            AppLogger.logTagged(SplashMarker.marker.name, "onCreate (engine part) - finishing immediately, already running")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        releaseAudioPlayer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        resumed = false
    }

    override fun onResume() {
        super.onResume()

        resumed = true

        contentBinder.applyContentTransparency()

        // Posting defers the launch until after onResume returns, when resumed is already true, so
        // the deferred call is not postponed again.
        if (pendingFinish) {
            pendingFinish = false
            Handler(Looper.getMainLooper()).post {
                launchNextScreen()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Each onStart plays the animation from the beginning, so coming back from the background
        // replays it.
        animationJob = lifecycleScope.launch {
            startAnimation()
            animationJob = null
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancelling fires onAnimationCancel, which stops audio and detaches the listener, so the
        // next onStart attaches it only once.
        lifecycleScope.launch {
            stopAnimation()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        contentBinder.reapplyInsets(hasFocus)
    }

    protected abstract fun createNextIntent(): Intent

    /**
     * Reached from the animation's end, from the no-animation delay, or from onResume's replay;
     * while not resumed it only marks the launch as pending.
     */
    private fun launchNextScreen() {
        if (!resumed) {
            pendingFinish = true
            return
        }

        // WebView preloading is switched by a boolean resource and happens right before leaving
        // the splash.
        if (resources.getBoolean(R.bool.felis_splash_preload_webview)) {
            splashPreloader.preloadWebView(this)
        }

        startActivity(createNextIntent())
        // Finishing after starting the next screen keeps the splash off the back stack.
        finish()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(0, 0)
        }
    }

    private fun lockOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(requestedOrientation)
    }

    private suspend fun prepareAudioPlayer() {
        withContext(AppServices.instance.ioDispatcher) {
            // MediaPlayer.create returns null when the resource cannot be prepared, which leaves
            // audioPlayer null and playback silent.
            val player = MediaPlayer.create(this@BaseSplashActivity, audioResId)
            player?.isLooping = false

            audioPlayer = player

            // A cancelled preparation releases the player right away.
            if (!isActive) {
                releaseAudioPlayer()
            }
        }
    }

    private fun releaseAudioPlayer() {
        audioPlayer?.let {
            // Released in GlobalScope on the IO dispatcher, so the release still runs after the
            // activity's own scope has ended at destroy.
            GlobalScope.launch(AppServices.instance.ioDispatcher) {
                it.release()

                audioPlayer = null
            }
        }
    }

    private suspend fun startAnimation() {
        // Runs on Main because it drives the view.
        withContext(Dispatchers.Main) {
            // With no animation resource nothing plays and the end listener never fires, so a
            // fixed two-second wait stands in for the animation before the next screen.
            if (animationResId > 0) {
                animationView.apply {
                    setAnimation(animationResId)
                    addAnimatorListener(animationListener)
                    playAnimation()
                }

                // Audio starts here and again in onAnimationStart. If preparation has not
                // finished, both calls find null and the animation plays without sound.
                audioPlayer?.start()
            } else {
                delay(2000)
                launchNextScreen()
            }
        }
    }

    private fun stopAnimation() {
        // This stops the pending delay path. With an animation, the job has already finished after
        // playAnimation, so the view must be cancelled directly below.
        animationJob?.cancel()
        animationJob = null

        // Guards access to animationView, which is uninitialized whenever animationResId is 0.
        if (animationResId > 0) {
            animationView.apply {
                cancelAnimation()
            }
        }
    }

    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            audioPlayer?.start()
        }

        // With an animation, its end is the trigger for moving to the next screen.
        override fun onAnimationEnd(animation: Animator) {
            launchNextScreen()
        }

        // Stops audio and removes this listener so the re-added listener is the only one on the
        // next start.
        override fun onAnimationCancel(animation: Animator) {
            audioPlayer?.stop()
            animationView.removeAnimatorListener(this)
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    companion object {

        @JvmField
        protected val DEFAULT_FLAGS = 0
    }
}
