/*
 * Runs the startup sequence around a splash ad in two phases. loadAd works in the activity scope:
 * in China it first waits for privacy consent, tracks a first-launch event and requests
 * permissions. It then suspends until authentication initialization settles, loads the ad, calls
 * onReady and starts an automatic sign-in. showWithProgress shows the ad while forwarding
 * progress, signs in manually if connected, and in China runs the compliance and play-state
 * checks, then calls onDone and runs the completion listeners. Callback-based steps are bridged to
 * coroutines with suspendCancellableCoroutine.
 */
package app.lornetia

import app.compliance.userdata.RemoteConfig
import app.dispatch.HostActivity
import app.info.EnvironmentInfo
import app.permissions.external.ExternalPermissionsRequest
import analytics.events.EmptyEvent
import auth.AuthenticationRecord
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.authentication.Authentication
import heartbeat.HeartbeatTrigger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import analytics.Analytics
import android.content.SharedPreferences

class LorneTiaImpl(
  internal val activity: HostActivity,
  private val activityScope: CoroutineScope,
  private val compliance: Compliance,
  private val externalPermissionsRequest: ExternalPermissionsRequest,
  private val antiAddiction: RemoteConfig,
  private val ads: LorneTiaAds,
  internal val authentication: Authentication,
  private val heartbeatTrigger: HeartbeatTrigger,
  private var isChina: Boolean,
  private val environmentInfo: EnvironmentInfo,
  private val analytics: Analytics,
  private val sharedPreferences: SharedPreferences,
): SplashAdLoader {
  /**
   * Listeners added before the flow finishes wait here and run in order at the end of
   * showWithProgress.
   */
  private val completionListeners = mutableListOf<() -> Unit>()
  private var done = false

  /** A listener added after the flow finished runs at once. */
  override fun addCompletionListener(listener: () -> Unit) {
    if (done) listener() else completionListeners += listener
  }

  override fun loadAd(onReady: () -> Unit) {
    DebugLog.log("Running onStart() (china: $isChina)...")

    // Outside China the heartbeat starts right away; in China it starts only near the end of
    // showWithProgress, after the compliance checks.
    if (!isChina) {
      DebugLog.log("Enable heartbeat")
      heartbeatTrigger.start()
    }

    activityScope.launch {
      if (isChina) {
        DebugLog.log("Trying to display Privacy Consent")

        waitPrivacyConsent()

        if (environmentInfo.isFirstLaunch())
          analytics.track(EmptyEvent.EMPTY)

        DebugLog.log("Request external permissions")
        externalPermissionsRequest.requestDangerousPermissions()
      }

      DebugLog.log("Initialize authentication")
      // Retrying is allowed only when the authentication reports a connection; this call suspends
      // until the job or its retry callback resumes the continuation.
      ensureInitializeSuccess(authentication.isConnected())

      // Loads the splash ad on the ads' main dispatcher; onReady is not called until this returns.
      withContext(ads.mainDispatcher) { LoadSplashAdCoroutine(ads) }

      DebugLog.log("onStart() completed")
      onReady()
      DebugLog.log("Automatic sign in")

      // Registers a listener whose body overrides nothing, just before the automatic sign-in.
      authentication.addListener(activity, object :
        Authentication.AuthenticationStateListener {})
      authentication.signIn(activity)
    }
  }

  override fun showWithProgress(onProgressUpdated: (progress: Float) -> Unit, onDone: () -> Unit) {
    DebugLog.log("Running onFinish()...")

    activityScope.launch {
      // The ad is shown inside a channelFlow on the ads dispatcher; each value the flow emits goes
      // to onProgressUpdated, and the later steps wait until the flow completes.
      channelFlow {
        ShowSplashAdCoroutine(ads)
      }.flowOn(context = ads.mainDispatcher)
        .collect {
          onProgressUpdated(it)
        }


      // Suspends until a sign-in state change arrives, or returns at once if the user is already
      // signed in.
      if (authentication.isConnected()) {
        manualSignIn()
      }

      if (isChina) {
        DebugLog.log("Passing user birth year to compliance")
        // A null result from getVersion skips the compliance call; otherwise it is converted with
        // toInt first.
        authentication.getVersion(activity.applicationContext)?.let {
          compliance.setLogLevel(it.toInt())
        }

        DebugLog.log("AAS - verify user")
        antiAddiction.verifyUser(activity)

        DebugLog.log("AAS - check device local time")
        if (!antiAddiction.isLocalTimeValid()) {
          antiAddiction.showLocalTimeWarning(activity)
        }

        DebugLog.log("AAS - check if user is blocked from playing")
        // Collects play states until playing is allowed, showing the blocked dialog on each block
        antiAddiction.playStateFlow()
          ?.takeWhile { it != RemoteConfig.PlayState.ALLOWED }
          ?.collect { playState ->
            if (playState == RemoteConfig.PlayState.BLOCKED) {
              antiAddiction.showBlockedDialog(activity)
            }
          }

        // The local time is checked again after the play-state wait, and an invalid time leads to
        // the minor playable dialog.
        if (!antiAddiction.isLocalTimeValid()) {
          DebugLog.log("AAS - show playable dialog for minors, and wait for user confirm.")
          antiAddiction.showMinorPlayableDialog(activity)
        }

        DebugLog.log("Enable heartbeat")
        heartbeatTrigger.start()

        externalPermissionsRequest.requestDelayedPermissions()
      }

      DebugLog.log("onFinish() completed")
      onDone()
      // Set after onDone and before the drain, so a listener added inside onDone is still queued
      // and run below, and any added later runs at once.
      done = true
      completionListeners.forEach { it() }
    }
  }

  /**
   * Suspends the caller until EnsureInitializeSuccessJob or its RetryCallback resumes the
   * continuation, normally or with an exception.
   */
  private suspend fun ensureInitializeSuccess(allowRetry: Boolean) =
    suspendCancellableCoroutine<Unit> { continuation ->
      ensureInitializeSuccessInternal(allowRetry, continuation)
    }

  private fun ensureInitializeSuccessInternal(
    allowRetry: Boolean,
    continuation: CancellableContinuation<Unit>
  ) {
    // The job runs in its own coroutine, so the suspendCancellableCoroutine block returns without
    // waiting for it.
    activityScope.launch {
      EnsureInitializeSuccessJob(this@LorneTiaImpl, continuation, allowRetry).run()
    }
  }

  /**
   * Returns 0 when no time has been stored for this record.
   */
  private fun getLastAuthenticationTime(record: AuthenticationRecord): Long =
    sharedPreferences.getLong(record.prefsKey, 0L)

  // Stored in seconds since the epoch
  private fun updateLastAuthenticationTime(record: AuthenticationRecord) {
    // The conversion truncates, so 5,999 ms becomes 5 s.
    val seconds = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS).toLong(DurationUnit.SECONDS)
    sharedPreferences.edit().putLong(record.prefsKey, seconds).apply()
  }

  private suspend fun manualSignIn() = suspendCancellableCoroutine<Unit> { continuation ->
    if (!authentication.isSignedIn()) {
      DebugLog.log("Manual sign in")

      // SignInCallback resumes the continuation on the first state change it receives.
      authentication.addListener(activity, SignInCallback(continuation))

      authentication.signIn(activity)
    } else {
      DebugLog.log("Already signed in")

      if (continuation.isActive) {
        continuation.resume(Unit)
      }
    }
  }

  /**
   * Suspends until PrivacyConsentListener resumes the continuation; this instance is passed to it
   * as well.
   */
  private suspend fun waitPrivacyConsent() = suspendCancellableCoroutine<Unit> { continuation ->
    compliance.showDialog(activity, PrivacyConsentListener(continuation, this))
  }
}
