/*
 * Packs a receiver and a single argument into a Runnable, so one fixed call can be made later by
 * whatever runs it. run picks the call by id, casts self and arg to the types that call needs, and
 * invokes it, so a mismatched pair fails at the cast. The branches are independent and share no
 * state beyond the two fields.
 */
package app.task

import android.content.Context
import android.graphics.Typeface
import android.util.Pair
import androidx.fragment.app.DefaultSpecialEffectsController as e_2
import androidx.fragment.app.SpecialEffectsController as o0_2
import androidx.fragment.app.FragmentManager as z_2
import com.appsflyer.internal.AFj1wSDK
import com.google.firebase.messaging.ImageDownload as o_2
import androidx.core.content.res.ResourcesCompat as f_2
import androidx.media3.common.VideoSize as t0_2
import androidx.media3.common.util.Log as n_2
import androidx.media3.common.util.NetworkTypeObserver as q_2
import androidx.work.impl.StartStopToken as y_2
import com.google.firebase.concurrent.DelegatingScheduledFuture as h_2
import com.google.firebase.concurrent.`DelegatingScheduledFuture$1` as `h_2$a`
import androidx.media3.exoplayer.ExoPlayerImplInternal as f0_2
import p1.h0_2
import androidx.media3.exoplayer.ExoPlaybackException as l_2
import androidx.media3.exoplayer.MediaSourceList as w0_2
import androidx.media3.exoplayer.PlayerMessage as y0_2
import app.news.w_2
import androidx.media3.exoplayer.source.MediaSource as p_2

class DispatchRunnable(
    @JvmField val self: Any?,
    @JvmField val arg: Any?,
    @JvmField val id: Int
) : Runnable {

    override fun run() {
        when (id) {
            0 -> {
                val typeface: Typeface = arg as Typeface
                (self as f_2.f_3).e(typeface)
            }
            1 -> {
                val controller: o0_2 = self as e_2
                val arg = arg as o0_2.d_2
                controller.a(arg)
            }
            2 -> {
                val res = self as o0_2.d_2
                val id = arg as e_2.g_2
                // e is called on res whatever P(2) returns.
                if (z_2.P(2))
                    res.toString()
                res.e(id)
            }
            4 -> {
                // fn is removed from b first and then from c on the same receiver.
                val fn: o0_2.c_2 = arg as o0_2.c_2
                (self as o0_2).b.remove(fn)
                (self as o0_2).c.remove(fn)
            }
            5 -> {
                val r: Runnable = arg as Runnable
                (self as f1.c_2).c(r)
            }
            6 -> {
                (arg as q_2.b_2).a((self as q_2).c())
            }
            7 -> {
                val arg = arg as y0_2
                // Only l_2 from c is caught. It is logged and then rethrown wrapped in
                // RuntimeException, so the running thread sees an unchecked failure, while other
                // exceptions pass through unchanged.
                try {
                    (self as f0_2).c(arg)
                } catch (e: l_2) {
                    n_2.d("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            8 -> {
                // Both halves of the pair are cast to nullable types, so either may reach E as
                // null.
                val pair = arg as Pair<*, *>
                val handler = self as w0_2.a_2
                handler.`this$0`.h.E(pair.first as Int?, pair.second as p_2.b_2?)
            }
            9 -> {
                val entry = self as s1.f_2.a_2
                (arg as s1.f_2).E(entry.a, entry.b)
            }
            10 -> {
                // Ids 10 and 11 share this dispatcher type and its listener b, differing only in
                // the method called and the argument type.
                val track = arg as t0_2
                val dispatcher = self as d2.n_2.a_2
                val listener = dispatcher.b
                listener.p(track)
            }
            11 -> {
                val newName = arg as String
                val dispatcher = self as d2.n_2.a_2
                val listener = dispatcher.b
                listener.a(newName)
            }
            // arg must be a String, and it is passed together with a fresh empty list.
            12 -> {
                (self as u3.i_2).o.a(arg as String, emptyList())
            }
            13 -> {
                val player = self as m4.d_2
                val arg = arg as y_2
                player.b.c(arg, 3)
            }
            14 -> {
                AFj1wSDK.a(self as AFj1wSDK, arg as Context)
            }
            15 -> {
                val r: Runnable = self as Runnable
                val callback = arg as h_2.b_2
                // An Exception from r is first reported through the outer instance's u and then
                // rethrown, so it is both recorded and propagated. An Error skips the report.
                try {
                    r.run()
                } catch (e: Exception) {
                    (callback as `h_2$a`).`this$0`.u(e)
                    throw e
                }
            }
            16 -> {
                val bitmapTask: o_2 = self as o_2
                val promise = arg as x7.h_2
                // An Exception from a goes to o instead of p and is not rethrown, so run completes
                // normally either way.
                try {
                    val bitmap = bitmapTask.a()
                    promise.a.p(bitmap)
                } catch (e: Exception) {
                    promise.a.o(e)
                }
            }
            17 -> {
                (self as zf.k_2).k(arg)
            }
            else -> {
                // Every id not matched above ends here and needs arg of type ti.k_2.
                val rescheduleEvent = arg as ti.k_2
                ((self as h0_2).d as w_2).b(rescheduleEvent, true, true)
            }
        }
    }

}
