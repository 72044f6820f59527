/*
 * Tracks one video gallery session at a time, keeping session, screen, video and ad timers in
 * mutable fields saved through VideoGalleryRepository and reporting them to Analytics.
 * onSessionStart opens a session and advances a stored sequence number. onVideoSelected and
 * onScreenOpen close the current video with a Finish event before moving on. endSession sends a
 * Finish and session statistics, clears the stored keys and resets every field. restoreState
 * registers the lifecycle callbacks, which stop the timers and save state on pause and restart
 * them on resume unless the player type is ExternalApp.
 */
package com.ixtenix.felis.videogallery.core.tracker

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.volume.VolumeEvent
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryEvents.Finish
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryEvents.Finish.FinishData
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryRepository.StorageKey
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker.PlayerType
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker.Screen
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker.VideoSelectionSource
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import kotlinx.coroutines.CoroutineScope
import analytics.Analytics
import trackerevents.ScreenSwitchEvent
import trackerevents.SessionStatsEvent
import app.provider2.LoggerHolder
import networking.JsonSerializer
import unnamed.VideoLogUtil
import java.net.URI

class VideoGalleryTrackerImpl(
    private val analytics: Analytics,
    private val jsonParser: JsonSerializer,
    private val videoGalleryRepository: VideoGalleryRepository,
    private val scope: CoroutineScope
) : VideoGalleryTracker, DefaultLifecycleObserver {

    private var session: Session? = null
    private var screen: com.ixtenix.felis.videogallery.core.tracker.model.Screen? = null
    private var video: Video? = null
    private var ads: Ads? = null
    private var trackerType: PlayerType? = null
    private var source: String = ""
    private var latestSuccessfulAdRequestPosition = ""
    /**
     * Read from storage and written back on each session start so numbering continues across
     * launches; it is attached to every event this class tracks.
     */
    private var sequence = 0L

    private var onCloseListener: ((reason: String) -> Unit)? = null

    override fun onSessionStart(
        sessionId: String?,
        type: PlayerType,
        source: String?
    ) {
        trackerType = type
        // A missing stored value counts as 0, and the pre-increment both stores and uses the next
        // number, so a stored 4 makes this session 5.
        sequence = videoGalleryRepository.load(StorageKey.Sequence) as Long? ?: 0L
        videoGalleryRepository.prefs.edit().putLong("video-gallery-sequence", ++sequence).apply()
        this.source = sessionId.orEmpty()
        analytics.track(VolumeEvent(sessionId, source, sequence))
        session = Session(
            source = sessionId,
            url = source
        )
        session?.start()
        // Stored so a later restoreState can load this session and end it.
        session?.let { videoGalleryRepository.prefs.edit().putString("video-gallery-session", videoGalleryRepository.jsonParser.toJson(Session::class.java, it)).apply() }
        video?.let { videoGalleryRepository.prefs.edit().putString("video-gallery-video", videoGalleryRepository.jsonParser.toJson(Video::class.java, it)).apply() }

        // Player links set up the video and ads by the number of path segments
        if (source != null && source.contains("o7internal://videogallery/jw/player")) {
            // URI throws on malformed text. The path's leading slash yields an empty first
            // element, so /a/b/c splits into 4 parts and /a/b/c/d into 5, with paths[3] = c taken
            // as the playlist. Any other count leaves video and ads unchanged.
            val uri = URI(source)
            val paths = uri.path.split("/")
            when (paths.size) {
                4 -> {
                    video = Video()
                    ads = Ads()
                }
                5 -> {
                    video = Video(playlistId = paths[3])
                    ads = Ads()
                }
            }
        }
    }

    override fun onVideoSelected(videoId: String, source: VideoSelectionSource, playlistId: String?) {
        // The outgoing video must be finished before it is replaced, because its id becomes
        // previousVideoId and its ads are reset below.
        sendFinishEvent(TrackerEvent.NewVideoStart)
        this.video = Video(videoId = videoId, playlistId = playlistId, playSource = source, previousVideoId = video?.videoId)
        ads = Ads()
    }

    override fun onScreenOpen(currentScreen: Screen, extra: String?) {
        LoggerHolder.getLogger().debug(VideoLogUtil.marker, currentScreen.toString())
        // Stopping first freezes the elapsed time of the screen being left. On the first call
        // screen is null, so duration and category are sent as null.
        screen?.stop()
        val duration = screen?.elapsedTime
        val category = screen?.current
        // Leaving the player ends the current video with a SwitchScreen Finish and marks it not
        // playing.
        if (category == Screen.Player) {
            sendFinishEvent(TrackerEvent.SwitchScreen)
            video?.isPlaying = false
        }
        analytics.track(ScreenSwitchEvent(secondsWatched = duration, category = category?.name, label = currentScreen.name, sequence = sequence))
        screen = com.ixtenix.felis.videogallery.core.tracker.model.Screen(
            current = currentScreen,
            previous = category
        )
    }

    override fun restoreState(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)

        // Loads what an earlier run saved and then ends that session at once, so its stats are
        // reported and storage is cleared; nothing is resumed.
        sequence = videoGalleryRepository.load(StorageKey.Sequence) as Long? ?: 0L
        session = videoGalleryRepository.load(StorageKey.Session) as Session?
        video = videoGalleryRepository.load(StorageKey.Video) as Video?
        ads = videoGalleryRepository.load(StorageKey.Ad) as Ads?
        screen = videoGalleryRepository.load(StorageKey.Screen) as com.ixtenix.felis.videogallery.core.tracker.model.Screen?

        endSession()
    }

    override fun onSessionEnd() = endSession()

    fun endSession() {
        // A second call returns at once, because every field is nulled at the end.
        val currentSession = session ?: return
        // Timers stop before their elapsed values are read for the events below.
        ads?.stop()
        screen?.stop()
        currentSession.stop()

        // Off the player, the Exit Finish is sent only when VideoLogUtil.isValid accepts the
        // session source; on the player it is always attempted.
        if (screen?.current != Screen.Player) {
            if (VideoLogUtil.isValid(currentSession.source)) {
                sendFinishEvent(TrackerEvent.Exit)
            }
        } else {
            sendFinishEvent(TrackerEvent.Exit)
        }
        analytics.track(SessionStatsEvent(elapsedTime = currentSession.elapsedTime ?: 0L,
                uniqueVideos = currentSession.uniqueVideos?.size.toString(),
                completedVideos = currentSession.completedVideos.toString(),
                sequence = sequence,
                totalPlayTime = currentSession.totalPlayTime ?: 0L))

        videoGalleryRepository.prefs.edit()
                .remove("video-gallery-session")
                .remove("video-gallery-video")
                .remove("video-gallery-ad")
                .remove("video-gallery-screen")
                .apply()

        session = null
        screen = null
        video = null
        ads = null
        trackerType = null
        onCloseListener = null
    }

    fun sendFinishEvent(event: TrackerEvent) {
        // At most one Finish per video: it needs a prior play event and is skipped once
        // finishEventSent is set.
        val currentVideo = video ?: return
        if (currentVideo.playEventSent && !currentVideo.finishEventSent) {
            // Missing ads count as zero. For example, preRoll true, midRolls 2, postRoll false and
            // 37 entries in maxPointsSeen give FinishData(1, 2, 0, 37).
            val data = with(ads) {
                FinishData(preRolls = if (this?.preRoll == true) 1L else 0L,
                        midRolls = this?.midRolls ?: 0L,
                        postRoll = if (this?.postRoll == true) 1L else 0L,
                        uniqueVideoSecondsPlayed = currentVideo.maxPointsSeen.size.toLong())
            }
            val jsonFinish = jsonParser.toJson(FinishData::class.java, data)
            analytics.track(Finish(secondsWatched = currentVideo.secondsWatched,
                    endReason = event.endReason,
                    videoId = currentVideo.videoId.orEmpty(),
                    sequence = sequence,
                    duration = currentVideo.duration,
                    completed = if (currentVideo.completeEventSent) "true" else "false",
                    data = jsonFinish))
            currentVideo.finishEventSent = true
        }
    }

    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) {
        // trackerType is null before onSessionStart and after endSession, so nothing restarts
        // then.
        if (trackerType != null && trackerType != PlayerType.ExternalApp) {
            session?.start()
            screen?.start()
            ads?.start()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (trackerType != null && trackerType != PlayerType.ExternalApp) {
            // Stops the timers before saving, so the saved state holds the elapsed times at pause
            // for restoreState to read.
            ads?.stop()
            screen?.stop()
            session?.stop()
            videoGalleryRepository.saveState(session = session, video = video, ads = ads, screen = screen)
        }
    }

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onStart(owner: LifecycleOwner) = Unit
}
