/*
 * Runs one of many unrelated tasks as a Runnable. The integer type chosen at construction selects
 * a branch, and run casts target to that branch's class before acting. Matching type and target is
 * the caller's job: a mismatch throws ClassCastException when the task runs, not when it is
 * created. Types above 19, and negative ones, fall through to the last branch, which expects a
 * NewsGridData. Several branches do their own locking or compare-and-set handling on the target's
 * fields.
 */
package app.backevent

import android.os.Trace
import androidx.appcompat.widget.TooltipCompatHandler as g1_2
import app.analytics.PlaybackAnalyticsCollector
import app.anim.CompositionDrawable
import app.database.DatabaseHolder
import app.dispatch.BackgroundTaskRunnable
import androidx.fragment.app.Fragment as SupportFragment
import app.media.DelayedStart
import app.messaging.ServiceBinding
import app.metadata.EmojiMetadataReader
import app.news.FileUtils
import app.news.NewsGridData
import app.player.EventAction
import app.provider2.LoggerHolder
import felis.services.ServiceLocator
import app.source.MediaPeriodHolder
import app.storage.JsonStore
import app.util.StreamUtils
import app.video.PlayerEngine
import com.bugsnag.android.AnrPlugin
import com.google.firebase.messaging.FirebaseMessaging
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import java.io.InputStream
import kotlinx.coroutines.Job
import org.json.JSONException
import org.json.JSONObject

class DispatchTask(@JvmField val target: Any?, @JvmField val type: Int) : java.lang.Runnable {
    override fun run() {
        when (type) {
            0 -> (target as UidSource).invalidateMenu()
            1 -> {
                run {
                    (target as UidSource.TaskHolder).run {
                        // The stored task runs once and is then cleared, so running this branch
                        // again does nothing until rtask is set again. If the task throws, rtask
                        // stays set.
                        val task = rtask
                        if (task != null) {
                            task.run()
                            rtask = null
                        }
                    }
                }
            }
            2 -> (target as g1_2).c(false)
            3 -> {
                with(target as androidx.emoji2.text.f_2.b_2) {
                    // When h is null under the lock on d, run returns at once and no font is
                    // fetched.
                    synchronized(d) {
                        if (h == null) {
                            return
                        }
                    }
                    try {
                        val fontResult = d()
                        val resultCode = fontResult.resultCode
                        if (resultCode == 2) {
                            synchronized(d) {
                            }
                        }
                        if (resultCode != 0) {
                            // Any result code other than 0 becomes a RuntimeException, which the
                            // outer catch hands to h.a instead of letting it escape run.
                            throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                        }
                        val metadataRepo = try {
                            // The two Trace sections nest. The outer one covers building the
                            // typeface and opening the buffer, and the inner one covers reading
                            // the metadata. Each finally ends its own section, so the sections
                            // stay balanced even when an exception is thrown.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val typeface = androidx.core.graphics.f_2.a.b(
                                a,
                                null,
                                arrayOf(fontResult),
                                0
                            )
                            val buffer =
                                androidx.core.graphics.m_2.d(a, null, fontResult.uri)
                            // The typeface and the buffer must both be present; either one being
                            // null leads to the same exception.
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                androidx.emoji2.text.g_2(typeface, EmojiMetadataReader.read(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        // h is read again under the lock on d and null-checked, so the result is
                        // delivered only if h is set at that moment.
                        synchronized(d) {
                            h?.b(metadataRepo)
                        }
                        b()
                    } catch (t: Throwable) {
                        synchronized(d) {
                            h?.a(t)
                        }
                        b()
                    }
                }
            }
            4 -> SupportFragment.runDeferred(target as SupportFragment)
            5 -> {
                run {
                    with(target as PlaybackAnalyticsCollector) {
                        // One event time is used both for the entry stored under key 1028 and for
                        // the event queued under the same key.
                        val eventTime = currentEventTime()
                        val event = EventAction(eventTime, 1)
                        eventTimes.put(1028, eventTime)
                        val listenerSet = listeners
                        listenerSet.queueEvent(1028, event)
                        listenerSet.flushEvents()
                        // As written, the event is queued and flushed before the listener set is
                        // released.
                        listeners.release()
                    }
                }
            }
            6 -> (target as MediaPeriodHolder).update()
            7 -> with(target as PlayerEngine) {
                videoOutputReady = true
            }
            8 -> (target as androidx.media3.ui.b_2).h(false)
            9 -> (target as androidx.media3.ui.c_2).p()
            10 -> with(target as DelayedStart) {
                startable.start()
            }
            11 -> {
                run {
                    with(target as DatabaseHolder) {
                        queryLogger.log("END TRANSACTION", kotlin.collections.z_2.o)
                    }
                }
            }
            12 -> {
                run {
                    with(target as androidx.room.k_2) {
                        // Only the run that flips s from false to true registers the observer with
                        // the invalidation tracker; later runs skip registration.
                        if (s.compareAndSet(false, true)) {
                            val invalidationTracker = l.e
                            val queryObserver = androidx.room.g_2.e_2(invalidationTracker, p)
                            invalidationTracker.a(queryObserver)
                        }
                        var computed = false
                        // r lets only one thread compute at a time. Inside, each successful swap
                        // of q from true to false recomputes the value through o_3.call(), and
                        // only the last value is passed to i. The outer loop repeats when a value
                        // was computed and q has been set true again. A thread that fails to take
                        // r exits and leaves the work to the thread holding it.
                        do {
                            if (r.compareAndSet(false, true)) {
                                try {
                                    var value: Any? = null
                                    computed = false
                                    while (q.compareAndSet(true, false)) {
                                        try {
                                            value = o_3.call()
                                            computed = true
                                        } catch (e: Exception) {
                                            // A failing computation is wrapped and rethrown; the
                                            // finally still resets r, so later runs are not
                                            // blocked.
                                            throw RuntimeException(
                                                "Exception while computing database live data.",
                                                e
                                            )
                                        }
                                    }
                                    if (computed) {
                                        i(value)
                                    }
                                } finally {
                                    r.set(false)
                                }
                            } else {
                                computed = false
                            }
                        } while (computed && q.get())
                    }
                }
            }
            13 -> (target as Job).c(null)
            14 -> StreamUtils.closeQuietly(target as InputStream)
            15 -> {
                val drawable = target as CompositionDrawable
                drawable.callback?.invalidateDrawable(drawable)
            }
            16 -> AnrPlugin.b(target as AnrPlugin)
            17 -> with(target as FirebaseMessaging) {
                if (f.b()) { i() }
            }
            18 -> {
                run {
                    (target as ServiceBinding.Request).run {
                        val action = parcel.action
                        finish()
                    }
                }
            }
            19 -> (target as ComplianceBindingImpl).let {
                ServiceLocator.compliance().setCompliance(it.isOsIn)
            }
            else -> {
                (target as NewsGridData).run {
                    // A JSON parse failure is treated like missing data. Both it and a null from
                    // JsonStore.read give null, and then nothing is posted.
                    val lastOpened: JSONObject? = try {
                        JsonStore.read()?.let { JSONObject(it) }
                    } catch (e: JSONException) {
                        LoggerHolder.getInstance()
                        null
                    }

                    if (lastOpened != null) {
                        // Only successfully parsed data leads to posting a BackgroundTaskRunnable
                        // of type 20, which carries this NewsGridData and the parsed object.
                        FileUtils.post(BackgroundTaskRunnable(this, lastOpened, 20))
                    }
                }
            }
        }
    }
}
