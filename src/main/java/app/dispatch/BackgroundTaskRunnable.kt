/*
 * Runs one of many deferred background or callback steps selected by caseId, with two untyped
 * arguments that each case casts to the types it needs. Most cases forward a value to a listener,
 * controller or callback held by the first argument. A few carry real logic: applying a queued
 * player state update once all pending acknowledgements arrive, refreshing a media source's
 * timeline, handling a news response and saving its time, and downloading a promo image. Cases
 * hold no state between runs; shared state lives in the argument objects, some of which are
 * guarded by their own locks.
 */
package app.dispatch

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Pair
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.appsflyer.internal.AFj1tSDK
import com.ixtenix.engine.exception.EngineException
import com.ixtenix.engine.promo.SelsaNixManager
import common.Checks
import app.backevent.ContextTask
import components.LazyHolder
import com.google.common.util.concurrent.ListenableFuture as InnerFuture
import database.DatabaseHolder
import download.Callback
import loader.EventHandler
import loader.EventPayload
import promo.image.PromoImageSource
import listeners.Listener
import loading.MediaLoader.LoaderHolder
import loading.ReleaseListener
import loading.ReleaseListener.ReleaseHolder
import app.provider2.LoggerHolder
import logging.AppLogger
import androidx.media3.common.Format as MediaItem
import app.news.NewsGridData
import app.news.NewsLoadListener
import ui.ComplianceEvent
import org.json.JSONObject
import player.PlaybackThread.PlaybackUpdate
import player.PlayerState
import player.PlaylistSource.ListenerHolder
import player.TimelineImpl
import playback.PlayerController.PlayerHolder
import playback.TaskHelper
import androidx.fragment.app.strictmode.Violation as ConstraintViolation
import androidx.fragment.app.strictmode.FragmentStrictMode.Policy as PolicyHolder
import provider.PendingCallback
import felis.services.ServiceLocator
import session.SessionController.SessionHolder
import source.PeriodSource.ClientRequest
import source.PlayerEngine
import source.PlayerListenerImpl
import app.splash.ContextHolder
import streams.StreamUtils
import tasks.CallableTaskRunner.ResultCallback
import tasks.CallableTaskRunner.ResultTask
import timeline.MediaTimeline
import timeline.MediaTimeline.PlaceholderTimeline
import tracking.ListenerDispatcher
import workers.setRetry
import java.io.ByteArrayOutputStream
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import java.util.Random
import java.util.concurrent.Callable

class BackgroundTaskRunnable(
    val first: Any?,
    val second: Any?,
    val caseId: Int,
) : Runnable {
    override fun run() {
        // Each branch casts first and second without checking, so a mismatched pair throws
        // ClassCastException; any caseId above 20 runs the image download in the else branch.
        when (caseId) {
            0 -> {
                val operation = first as OperationController.FragmentOperation
                val event = second as EffectsController.FragmentHolder
                if (FragmentLog.isLoggable(2)) operation.toString()
                operation.completeEffect(event)
            }
            1 -> {
                val policy = first as PolicyHolder
                val violation = second as ConstraintViolation
                policy.listener.onViolation(violation)
            }
            2 -> {
                val playbackInfo = first as PlayerState
                val queueChangeTimelineChange = second as PlaybackUpdate
                // Acknowledgements are subtracted first, and the state is applied only once the
                // count reaches zero. For example, with 3 pending and an update carrying 2, the
                // count becomes 1 and the method returns; a later update carrying 1 brings it to 0
                // and proceeds.
                playbackInfo.pendingOperationAcks -= queueChangeTimelineChange.operationAcks

                val queueGeneration = playbackInfo.pendingOperationAcks
                // Discontinuity and play-when-ready reasons are recorded before the early return,
                // so they carry over to the update that finally brings the count to zero.
                if (queueChangeTimelineChange.positionDiscontinuity) {
                    playbackInfo.pendingDiscontinuityReason = queueChangeTimelineChange.discontinuityReason
                    playbackInfo.pendingDiscontinuity = true
                }
                if (queueChangeTimelineChange.hasPlayWhenReadyChangeReason) playbackInfo.pendingPlayWhenReadyChangeReason = queueChangeTimelineChange.playWhenReadyChangeReason
                if (queueGeneration != 0) return

                val timeline = queueChangeTimelineChange.newInfo.timeline

                // Reset the masked position once the timeline becomes empty.
                if (!playbackInfo.currentInfo.timeline.isEmpty() && timeline.isEmpty()) {
                    playbackInfo.maskingWindowIndex = -1
                    playbackInfo.maskingWindowPositionMs = 0L
                }
                if (!timeline.isEmpty()) {
                    // The cast assumes every non-empty timeline here is a TimelineImpl. Its child
                    // timelines are handed out by index, so their count must equal the number of
                    // media source holders, which checkState verifies.
                    val timelineChildren =
                        (timeline as TimelineImpl).timelines.toList()
                    Checks.checkState(
                        timelineChildren.size ==
                                playbackInfo.mediaSourceHolders.size
                    )
                    for (i in timelineChildren.indices) {
                        playbackInfo.mediaSourceHolders[i].timeline = timelineChildren[i]
                    }
                }

                // deduplicatePeriodTransition ends up true only when a discontinuity is pending
                // and the new period id or requested content position differs from the current
                // info; in every other case it is false, and positionUs keeps its initial
                // constant.
                var deduplicatePeriodTransition = true
                var positionUs = -9223372036854775807L
                if (playbackInfo.pendingDiscontinuity) {
                    val newInfo = queueChangeTimelineChange.newInfo
                    if (newInfo.periodId == playbackInfo.currentInfo.periodId &&
                        newInfo.requestedContentPositionUs == playbackInfo.currentInfo.positionUs
                    ) {
                        deduplicatePeriodTransition = false
                    }
                    if (deduplicatePeriodTransition) {
                        // For a non-empty timeline and a non-ad period, the requested content
                        // position is converted to a window position; otherwise the requested
                        // position is used as it is.
                        positionUs = if (!timeline.isEmpty() && !newInfo.periodId.isAd()) {
                            playbackInfo.toWindowPositionUs(timeline, newInfo.periodId, newInfo.requestedContentPositionUs)
                        } else {
                            newInfo.requestedContentPositionUs
                        }
                    }
                } else {
                    deduplicatePeriodTransition = false
                }
                // The pending flag is cleared before applying, so the next batch of updates starts
                // without a discontinuity unless it reports one.
                playbackInfo.pendingDiscontinuity = false
                playbackInfo.updatePlaybackInfo(
                    queueChangeTimelineChange.newInfo,
                    1, playbackInfo.pendingPlayWhenReadyChangeReason, deduplicatePeriodTransition, playbackInfo.pendingDiscontinuityReason, positionUs,
                    -1,
                    false
                )
            }
            3 -> {
                val executor = first as ListenerHolder
                val eventData = second as Pair<*, *>
                // The pair holds an Int in its first slot and a nullable ClientRequest in its
                // second.
                executor.owner.analyticsListener.notifyPeriod(eventData.first as Int, eventData.second as ClientRequest?)
            }
            4 -> {
                val handler = first as PlayerHolder
                val event = second as Exception
                handler.controller.onError(event)
            }
            5 -> {
                val slot = first as LoaderHolder
                val data = second as MediaItem
                // A session is acquired only while the loader still has active users and this slot
                // has not been released; otherwise the format is ignored.
                if (slot.loader.activeCount != 0 && !slot.released) {
                    val looper = slot.loader.looper
                    // requireNonNull throws NullPointerException if the loader has no looper at
                    // this point.
                    Objects.requireNonNull(looper)
                    val engine =
                        slot.loader.acquireSession(
                            looper,
                            slot.dispatcher,
                            data,
                            false
                        )
                    slot.session = engine
                    slot.loader.sessions.add(slot)
                }
            }
            6 -> {
                val impl = first as ReleaseHolder
                val listener = second as ReleaseListener
                listener.onReleased(impl.index, impl.periodId)
            }
            7 -> {
                val mediaLoader = first as PlayerEngine
                // While pendingHeaders is non-null, the seek timeline is a placeholder rather than
                // the new timeline; the duration and seekability below still come from the new
                // timeline.
                val mediaTimeline = second as MediaTimeline?
                mediaLoader.seekTimeline =
                    if (mediaLoader.pendingHeaders == null) mediaTimeline else PlaceholderTimeline(
                        -9223372036854775807L,
                        0L
                    )
                mediaLoader.durationUs = mediaTimeline!!.durationUs()
                mediaLoader.isLive =
                    !mediaLoader.lengthKnown && mediaTimeline.durationUs() == -9223372036854775807L
                // The source counts as live only when its length is not known and the timeline
                // reports the same constant duration passed to the placeholder; live sources get
                // dataType 7, others get 1.
                mediaLoader.dataType = if (mediaLoader.isLive) 7 else 1
                (mediaLoader.listener as PlayerListenerImpl).onSourceInfoRefreshed(
                    mediaLoader.durationUs,
                    mediaTimeline.isSeekable(),
                    mediaLoader.isLive
                )
                // finishPrepare is called only while prepared is false; the listener is told the
                // source info on every refresh either way.
                if (!mediaLoader.prepared) {
                    mediaLoader.finishPrepare()
                }
            }
            8 -> {
                val taskManager = first as SessionHolder
                val appEvent = second as Exception
                taskManager.controller.onError(appEvent)
            }
            9 -> {
                val context = first as ProfileInstallerInitializer
                val context2 = second as Context
                // On API 28 and above an asynchronous handler is created on the main looper; older
                // versions use a plain main-looper Handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) ProfileInstallerInitializer.Handler28Impl.createAsync(
                    Looper.getMainLooper()
                ) else Handler(Looper.getMainLooper())
                // nextInt(max(1000, 1)) yields 0 to 999, so the delay is 5000 to 5999 ms; for
                // example, a draw of 250 delays the task by 5250 ms.
                val delayMs = Random()
                    .nextInt(Math.max(1000, 1)) + 5000
                handler.postDelayed(
                    ContextTask(
                        context2,
                        9
                    ), delayMs.toLong()
                )
            }
            10 -> {
                val executorService = first as DatabaseHolder
                val query = second as String
                executorService.queryCallback.onQuery(query, emptyList<Any?>())
            }
            11 -> {
                val listenersList = first as List<Listener<Any?>>
                val caller = second as ListenerDispatcher<Any?>
                // Each listener is given the dispatcher's currentState as read at its turn in the
                // loop.
                for (l in listenersList) l.onConstraintChanged(caller.currentState)
            }
            12 -> {
                val trackingWorker = first as ConstraintTrackingWorker
                val innerFuture = second as InnerFuture
                // Holding the worker's lock makes the unmet-constraints check and the future
                // update atomic with respect to other code that takes the same lock.
                synchronized(trackingWorker.lock) {
                    // When constraints are unmet, the worker's future is set to retry; otherwise
                    // it is bound to the inner future, so the worker's result follows the inner
                    // one.
                    if (trackingWorker.areConstraintsUnmet) {
                        val function =
                            trackingWorker.future
                        setRetry(function)
                    } else {
                        trackingWorker.future.setFuture(innerFuture)
                    }
                }
            }
            13 ->
                AFj1tSDK.a(first as AFj1tSDK, second as Context)
            14 -> {
                val context = first as LazyHolder
                val mediaItemInfo = second as PendingCallback<Any?>
                // Synchronizing on the holder keeps the null check and the add together. Before
                // values exist, the callback is queued in pending; afterwards its value is fetched
                // with get() and added directly.
                synchronized(context) {
                    if (context.values == null) {
                        context.pending.add(mediaItemInfo)
                    } else {
                        context.values!!.add(mediaItemInfo.get())
                    }
                }
            }
            15 -> {
                val mediaStorage = first as Map.Entry<*, *>
                val iEvent = second as EventPayload
                (mediaStorage.key as EventHandler<Any?>).handle(iEvent)
            }
            16 -> {
                val applicationClient = first as Callable<*>
                val resultTask = second as ResultCallback<*>
                try {
                    // The callable runs on the current thread. Its return value, or any Exception
                    // it throws, is delivered to the runner; Errors are not caught.
                    val response = applicationClient.call()
                    (resultTask as ResultTask).runner.setResult(response)
                } catch (e: Exception) {
                    (resultTask as ResultTask).runner.setException(e)
                }
            }
            17 -> {
                val skuId = first as SelsaNixManager
                val placement = second as String
                val TAG =
                    SelsaNixManager.MARKER.name
                AppLogger.log(
                    TAG,
                    "openTalbeVioOnPlacement"
                )
                val newsHelper =
                    skuId.newsHelper
                // Both requireNonNull calls throw NullPointerException when the news helper or the
                // logger is missing, before any state changes.
                Objects.requireNonNull(newsHelper)
                Objects.requireNonNull(LoggerHolder.getLogger())
                val currentNews = newsHelper.currentNews
                // When current news is ready, the open is deferred through pendingOpen with the
                // placement recorded. Otherwise the presenter, if there is one, is bound to the
                // current news (which may be null) and opened at once.
                if (currentNews != null && currentNews.ready) {
                    val pendingOpen = newsHelper.pendingOpen
                    pendingOpen.requested = true
                    pendingOpen.placement = placement
                    pendingOpen.start()
                } else {
                    val presenter = newsHelper.presenter
                    if (presenter != null) {
                        presenter.bind(currentNews)
                        newsHelper.presenter.open()
                    }
                }
                // compareAndSet lets only a run that finds dialogShowing false call onNewsOpened;
                // later runs skip it until the flag is false again.
                if (skuId.dialogShowing.compareAndSet(false, true)) {
                    skuId.engineBinding.onNewsOpened()
                }
            }
            // Throws the built EngineException out of run(), so it surfaces on whatever thread
            // runs this task.
            18 ->
                throw EngineException.create(first as String, second as Array<String>)
            19 -> {
                val result = first as ContextHolder
                val context = second as Context
                Thread(TaskHelper(result, context, 9)).start()
            }
            20 -> {
                val mediaItemInfo = first as NewsGridData
                val response = second as JSONObject
                // A missing or zero gts field is handled like a failure: a ComplianceEvent(2) is
                // posted, and the news state is cleared with lastUpdate set to the epoch.
                val nextTime = response.optLong("gts", 0)
                if (nextTime == 0L) {
                    Objects.requireNonNull(LoggerHolder.getLogger())
                    ServiceLocator.getInstance().post(
                        ComplianceEvent(2)
                    )
                    mediaItemInfo.newsData = null
                    mediaItemInfo.lastUpdate = Date(0)
                    mediaItemInfo.hasNew = false
                } else {
                    val newNewsTime: Date
                    try {
                        newNewsTime = Date(nextTime)
                    } catch (e: Exception) {
                        Objects.requireNonNull(LoggerHolder.getLogger())
                        ServiceLocator.getInstance().post(
                            ComplianceEvent(2)
                        )
                        mediaItemInfo.newsData = null
                        mediaItemInfo.lastUpdate = Date(0)
                        mediaItemInfo.hasNew = false
                        return
                    }
                    // The previous time comes from preferences, defaulting to the epoch when none
                    // was stored, and it is read before the new time overwrites it.
                    val lastTime =
                        Date(
                            mediaItemInfo.preferences
                                .getLong("NewsGridDataProxy.Grid.LastTime", 0)
                        )
                    if (lastTime.after(newNewsTime)) {
                        Objects.requireNonNull(LoggerHolder.getLogger())
                    }
                    val preferencesEditor =
                        mediaItemInfo.preferences.edit()
                    preferencesEditor.putLong(
                        "NewsGridDataProxy.Grid.LastTime",
                        newNewsTime.time
                    )
                    preferencesEditor.apply()
                    mediaItemInfo.newsData = response
                    mediaItemInfo.lastUpdate = newNewsTime
                    // hasNew is true only when the new time is strictly later; for example, a
                    // stored 1000 and a new 2000 give true, while equal times give false.
                    mediaItemInfo.hasNew = newNewsTime.after(lastTime)
                    // Listeners are copied under the list's lock and called after the lock is
                    // released, so the callbacks do not run while holding it.
                    val notify = ArrayList<NewsLoadListener>()
                    synchronized(mediaItemInfo.listeners) {
                        notify.addAll(mediaItemInfo.listeners)
                    }
                    for (listener in notify) listener.onNewsLoaded(
                        mediaItemInfo.newsData,
                        mediaItemInfo.lastUpdate,
                        mediaItemInfo.hasNew
                    )
                }
            }
            else -> {
                val imageSource = first as PromoImageSource
                val callbacks = second as Callback
                val downloadUrl: URL
                // onStart is called before parsing; after URL parsing, each path ends in one call
                // to onError or onSuccess.
                callbacks.onStart()
                // The URL string is parsed and rebuilt through Uri before it becomes a
                // java.net.URL; a MalformedURLException is reported to onError and stops the
                // download.
                val builder =
                    Uri.parse(imageSource.url).buildUpon()
                val url = builder.build().toString()
                try {
                    downloadUrl = URL(url)
                } catch (e: MalformedURLException) {
                    val logger = LoggerHolder.getLogger()
                    e.message
                    Objects.requireNonNull(logger)
                    callbacks.onError(e)
                    return
                }
                var data: ByteArray? = null
                try {
                    val connection: URLConnection = downloadUrl.openConnection()
                    connection.connect()
                    // use closes the input stream even when copying fails; the buffer starts at
                    // 4096 bytes and grows as StreamUtils.copy writes into it.
                    connection.getInputStream().use { `is` ->
                        val baos =
                            ByteArrayOutputStream(4096)
                        StreamUtils.copy(`is`, baos)
                        data = baos.toByteArray()
                    }
                } catch (e: Exception) {
                    // Any Exception from opening, connecting or reading goes to onError, and no
                    // data is delivered.
                    val logger = LoggerHolder.getLogger()
                    e.message
                    Objects.requireNonNull(logger)
                    callbacks.onError(e)
                    return
                }
                if (data == null) {
                    callbacks.onError(Exception("Downloaded data is null"))
                } else {
                    callbacks.onSuccess(data!!)
                }
            }
        }
    }
}
