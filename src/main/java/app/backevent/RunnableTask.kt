/*
 * Runs one of many unrelated tasks chosen by the integer type given at construction, casting
 * target inside a with block to the class that type expects. A wrong target class fails only when
 * run executes. Types not listed fall to the final branch, which expects a ProgressBar. Several
 * branches change shared state under locks or flags, and type 5 always throws.
 */
package app.backevent

import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompatHandler as g1_2
import app.anim.LoadTask
import app.crash.LaunchCrashFilter
import app.crash.TimelineImpl
import app.database.DatabaseHolder
import app.seq.SequenceUtils
import app.source.MediaPeriodHolder
import app.surface.SurfaceTextureHost
import app.sync.SyncController
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFd1fSDK
import com.appsflyer.internal.AFh1wSDK
import com.appsflyer.internal.AFj1lSDK
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import kotlin.collections.CollectionsKt
import kotlin.jvm.functions.Function1

class RunnableTask(@JvmField val target: Any?, @JvmField val type: Int) : java.lang.Runnable {
    override fun run() {
        with(target) {
            when (type) {
                0 -> DeferredAction.perform(this as DeferredAction)
                1 -> (this as Toolbar).p()
                2 -> (this as g1_2).a()
                3 -> (this as androidx.emoji2.text.f_2.b_2).c()
                4 -> (this as androidx.lifecycle.s_2).run {
                    // ON_PAUSE is dispatched only when p is 0. ON_STOP is dispatched only when o
                    // is 0 and q is set, so within one run the stop event, if sent, follows any
                    // pause event.
                    if (p == 0) {
                        q = true
                        t.f(androidx.lifecycle.h_2.a_2.ON_PAUSE)
                    }
                    if (o == 0 && q) {
                        t.f(androidx.lifecycle.h_2.a_2.ON_STOP)
                        r = true
                    }
                }
                5 -> {
                    // fail is called with the target, and then a NullPointerException is thrown
                    // regardless, so this branch never completes normally.
                    ConstraintViolation.fail(target)
                    throw NullPointerException()
                }
                6 -> (this as MediaPeriodHolder).run {
                    // pendingUpdate is set before update() is called, unlike type 6 in
                    // DispatchTask, which calls update() without setting it.
                    pendingUpdate = true
                    update()
                }
                7 -> (this as SurfaceTextureHost).run {
                    // The surface is read once, so the listeners and the release act on the same
                    // object. Listeners are notified before the texture and surface are released,
                    // and both references are cleared afterwards, so a repeated run does nothing.
                    val currentSurface = surface
                    if (currentSurface != null) {
                        listeners.forEach { listener -> listener.onSurfaceDestroyed(currentSurface) }
                    }
                    surfaceTexture?.release()
                    currentSurface?.release()
                    surfaceTexture = null
                    surface = null
                }
                8 -> (this as androidx.room.g_2).run {
                    // The tracker lock is taken inside the lock on n. Every entry of tracker.b is
                    // reset to false and tracker.d is set true before i is closed.
                    synchronized(n) {
                        h = false
                        val tracker = j
                        synchronized(tracker) {
                            Arrays.fill(tracker.b, false)
                            tracker.d = true
                        }
                        i?.close()
                    }
                }
                9 -> (this as DatabaseHolder).run {
                    queryLogger.log("TRANSACTION SUCCESSFUL", kotlin.collections.z_2.o)
                }
                10 -> (this as androidx.room.k_2).run {
                    val hasActiveObservers = d()
                    // q is set true even when there are no active observers, but t is posted only
                    // when there are. The flag n chooses between the two executors from l.
                    if (q.compareAndSet(false, true)) {
                        if (hasActiveObservers) {
                            val executor = if (n) { l.m() } else { l.j() }
                            executor.execute(t)
                        }
                    }
                }
                11 -> androidx.work.impl.background.systemalarm.c_2.c(this as androidx.work.impl.background.systemalarm.c_2)
                12 -> (this as LoadTask<*>).run {
                    deliverResult()
                }
                13 -> AFLogger.c(this as Array<AFh1wSDK>)
                14 -> AFLogger.b(this as Function1<*, *>)
                15 -> AFd1fSDK.b(this as AFd1fSDK)
                16 -> AFj1lSDK.b(this as AFj1lSDK)
                17 -> (this as TimelineImpl).apply {
                    val pendingReports = reports
                    // pick the most recent launch crash report, if any
                    val mostRecentFile = SequenceUtils.maxWith(
                        SequenceUtils.filter(CollectionsKt.y(pendingReports), LaunchCrashFilter(this)),
                        TimelineImpl.REPORT_COMPARATOR
                    )
                    // pendingReports must be an ArrayList for this cast to succeed. The chosen
                    // file is removed before flushReports, so it is not flushed with the others
                    // and is sent on its own afterwards.
                    if (mostRecentFile != null) {
                        (pendingReports as ArrayList<File>).remove(mostRecentFile)
                    }
                    flushReports(pendingReports)

                    // attempt to send the most recent launch crash
                    if (mostRecentFile != null) {
                        logger.f("Attempting to send the most recent launch crash report")
                        sendReports(kotlin.collections.n_2.c(mostRecentFile))
                        logger.f("Continuing with Bugsnag initialisation")
                    } else {
                        logger.d("No startupcrash events to flush to Bugsnag.")
                    }
                    // finishFlush runs on both paths, after any send attempt.
                    finishFlush()
                }
                18 -> (this as SyncController).refresh(false)
                else -> (this as ProgressBar).invalidate()
            }
        }
    }
}
