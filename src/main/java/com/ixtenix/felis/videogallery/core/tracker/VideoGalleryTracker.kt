/*
 * Declares the tracking contract for video playback: a session starts with a player type and an
 * optional id and URL and ends with onSessionEnd, while video selections and screen openings are
 * reported separately. restoreState takes a Lifecycle, and attachLifecycle forwards to it by
 * default.
 */
package com.ixtenix.felis.videogallery.core.tracker

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle

interface VideoGalleryTracker {

    enum class PlayerType {
        JwPlayer,
        WebView,
        ExternalApp
    }

    /**
     * Each source carries a fixed string in value, for example AutoPlayNext holds
     * "auto-play-next".
     */
    enum class VideoSelectionSource(val value: String) {
        PlayButton("play-button"),
        AutoPlayNext("auto-play-next"),
        MoreVideos("more-videos"),
        Playlist("playlist"),
        Cinema("cinema")
    }

    @Keep
    enum class Screen {
        ShowCase,
        Playlist,
        Player
    }

    fun onSessionStart(sessionId: String?, playerType: PlayerType, url: String?)

    fun onSessionEnd()

    fun onVideoSelected(
        videoId: String,
        source: VideoSelectionSource,
        playlistId: String? = null
    )

    fun restoreState(lifecycle: Lifecycle)

    /** The activity's lifecycle is handed over at start (MainActivity's startup): the stored state is restored. */
    fun attachLifecycle(lifecycle: Lifecycle) = restoreState(lifecycle)

    fun onScreenOpen(
        newScreen: Screen,
        extra: String? = null
    )
}
