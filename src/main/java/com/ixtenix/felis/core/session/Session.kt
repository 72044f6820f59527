package com.ixtenix.felis.core.session

import androidx.annotation.Keep

public interface Session {
    public val isActive: Boolean

    public fun beforeInitialize()

    public fun startSession()

    public fun endSession()

    public fun restoreScene()

    public fun setScene(scene: Scene)

    public fun getScene(): Scene?

    public fun getSessionStart(): Long

    public fun getSessionId(): Long

    public fun isFirstSession(): Boolean

    /** A session has started in this process (the loading screen's deferred check reads it). */
    public fun isInitialized(): Boolean = isActive

    /** The auto news' session check (ZenmeViaManager.activate) reads it: a session is running. */
    public fun isManual(): Boolean = isActive

    /** No session is running: the app is in the background. */
    public fun isPaused(): Boolean = !isActive

    public fun addListenerSynchronized(listener: Listener)

    public fun removeListenerSynchronized(listener: Listener)

    public interface Listener {
        public fun onSessionEvent()
    }

    @Keep
    public enum class Scene(
        public val isThirdParty: Boolean,
    ) {
        /**
         * Third-party scenes are timed only while the session is not active. The others are timed
         * only while it is.
         */
        RewardedVideo(true),
        Interstitial(true),
        IxbeNia(false),
        Gameplay(false),
        VideoGallery(false),
        CrossPromo(false),
        SplashAd(true),
    }
}
