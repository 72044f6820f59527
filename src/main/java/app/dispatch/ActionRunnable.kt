/*
 * Runs one of several deferred actions picked by caseId, using up to three untyped arguments
 * captured at construction. Each case casts first, second and third to the types it expects, so a
 * caller must pass arguments that match the case it names, or run() fails with a
 * ClassCastException. The cases forward to transition, analytics, database query, executor, intent
 * and purchase-listener code, and keep no state of their own.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Pair
import android.view.View
import app.billing.purchase.PurchaseNotifier
import app.main.callbacks.PurchaseTask
import com.appsflyer.internal.AFb1rSDK
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import database.DatabaseHolder
import intents.IntentHandler
import player.PlaylistSource.ListenerHolder
import playback.TaskHelper
import results.ResultListener
import source.PeriodSource.ClientRequest
import source.RequestCallback
import support.forEachSnapshot
import tasks.CallableTaskRunner.ResultCallback
import tasks.ExecutorHolder

class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Runnable {
    override fun run() {
        // Any caseId outside 0 to 5 falls to the else branch and is treated as a purchase
        // notification.
        when (caseId) {
            0 -> {
                val impl = first as TransitionImpl
                val navigator = second as View?
                val lastInEpicenterRect = third as Rect
                impl.setEpicenter(navigator, lastInEpicenterRect)
            }
            1 -> {
                val holder = first as ListenerHolder
                // The pair carries an Int in its first slot and a nullable ClientRequest in its
                // second; both are unpacked and passed along with the callback.
                val eventData = second as Pair<*, *>
                val loadData = third as RequestCallback
                holder.owner.analyticsListener.notifyLoadData(
                    eventData.first as Int,
                    eventData.second as ClientRequest?,
                    loadData
                )
            }
            2 -> {
                val holder = first as DatabaseHolder
                val sql = second as String
                val inputArguments = third as List<*>
                holder.queryCallback.onQuery(sql, inputArguments)
            }
            3 ->
                AFb1rSDK.c(first as AFb1rSDK, second as Context, third as Intent)
            4 -> {
                val callableTaskRunner = first as ExecutorHolder
                val t = second as Runnable
                val resultTask = third as ResultCallback<*>
                // The runnable and the result callback are wrapped in a TaskHelper with case 8 and
                // run on the holder's executor instead of the current thread.
                callableTaskRunner.executor
                    .execute(TaskHelper(t, resultTask, 8))
            }
            5 ->
                IntentHandler.handleIntent(first as IntentHandler, second as Intent, third as ResultListener<*>)
            else -> {
                val billingResult = first as PurchaseNotifier
                val product = second as InAppProduct
                val purchase = third as Purchase
                forEachSnapshot(
                    billingResult.purchaseListeners,
                    PurchaseTask(
                        product,
                        purchase,
                        1
                    )
                )
            }
        }
    }
}
