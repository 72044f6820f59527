/*
 * Runs one deferred step selected by caseId with three untyped arguments, each cast to the types
 * its case expects. The cases end fragment view transitions, collect shared elements, forward
 * period, format and query events, delegate to analytics SDK helpers, share text from the main
 * activity, or deliver a network response to its callback. No state is kept between runs.
 */
package app.dispatch

import android.view.View
import android.view.ViewGroup
import com.appsflyer.internal.AFd1fSDK
import com.appsflyer.internal.AFi1eSDK
import com.appsflyer.internal.AFj1sSDK
import com.ixtenix.felis.MainActivity
import database.DatabaseHolder
import androidx.room.QueryInterceptorProgram
import guard.ViewHolderOwner
import http.CallWrapper
import retrofit2.Callback as CallbackTask
import retrofit2.Response
import androidx.media3.common.Format as MediaItem
import androidx.media3.exoplayer.DecoderReuseEvaluation as MediaEvent
import player.PagerHost
import playback.PlayerController.PlayerHolder
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import session.SessionController.SessionHolder
import source.PeriodSource.ClientRequest
import java.io.IOException

class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Runnable {
    override fun run() {
        // Any caseId above 8 is handled as a network response delivery in the else branch.
        when (caseId) {
            0 -> {
                val viewGroup = first as ViewGroup
                val view = second as View?
                val fragmentManager = third as EffectsController.ContainerHolder
                // The container's view transition is ended before the operation's effect is
                // completed for the holder.
                viewGroup.endViewTransition(view)
                fragmentManager.animationInfo.operation.completeEffect(fragmentManager)
            }
            1 -> {
                val op = first as OperationController.FragmentOperation
                val op2 = second as OperationController.FragmentOperation
                val initiatedByPop = third as EffectsController.FragmentHolder
                // The holder's isPop flag decides which fragment's callback is considered, and
                // isBack is always false on this path.
                TransitionUtils.collectSharedElements(
                    op.fragment, op2.fragment, initiatedByPop.isPop,
                    initiatedByPop.sharedElements, false
                )
            }
            2 ->
                ((first as PagerHost).eventListener
                    .dispatchPeriodEvent(
                        (second as ViewHolderOwner.HostGuard).index(),
                        third as ClientRequest
                    ))
            3 -> {
                val holder = first as PlayerHolder
                val format = second as MediaItem
                val event = third as MediaEvent
                val controller = holder.controller
                // Both controller calls receive the same format, and onInputFormat runs before
                // onInputFormatEvent, which also gets the reuse evaluation; case 4 repeats this
                // for a session holder.
                controller.onInputFormat(format)
                holder.controller.onInputFormatEvent(format, event)
            }
            4 -> {
                val holder = first as SessionHolder
                val format = second as MediaItem
                val event = third as MediaEvent
                val controller = holder.controller
                controller.onInputFormat(format)
                holder.controller.onInputFormatEvent(format, event)
            }
            5 -> {
                val holder = first as DatabaseHolder
                val query = second as SupportQuery
                val queryInterceptorProgram = third as QueryInterceptorProgram
                // The SQL comes from the query object, and the arguments come from the interceptor
                // program's bindArgs.
                holder.queryCallback.onQuery(query.sql(), queryInterceptorProgram.bindArgs)
            }
            6 ->
                AFd1fSDK.a(first as AFd1fSDK, second as Throwable, third as String)
            7 ->
                AFj1sSDK.f(first as AFj1sSDK, second as AFi1eSDK, third as Runnable)
            8 -> {
                val activity = first as MainActivity
                val subject = second as String?
                val body = third as String
                activity.share.shareText(subject, body)
            }
            else -> {
                val callback = first as CallWrapper
                @Suppress("UNCHECKED_CAST")
                val callTaskWrapper = second as CallbackTask<Any?>
                @Suppress("UNCHECKED_CAST")
                val upgradeReturns = third as Response<Any?>
                // If the call was canceled, the response is dropped and onFailure gets an
                // IOException with the message Canceled; otherwise onResponse receives it.
                if (callback.call.transmitter
                        .isCanceled()
                ) callTaskWrapper.onFailure(callback.call, IOException("Canceled")) else callTaskWrapper.onResponse(callback.call, upgradeReturns)
            }
        }
    }
}
