/*
 * Launches the intent passed in the "argIntent" extra for a result under the "argReqCode" request
 * code, and reports the outcome to a UidRequestActivitiesHandler taken from the FelisComponent in
 * onCreate. Five paths call completeRequest with the stored code: the result callback, the back
 * press, a failed launch, a 2500 ms timer and onDestroy. The result, launch-failure and timer
 * paths also finish the activity themselves.
 */
package com.ixtenix.felis.core.info.uid.provider

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.compliance.callbacks.NativeUiEventDispatcher
import heartbeat.HeartbeatLambda
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import app.runtime.Initializer
import app.services2.AppServices
import app.services2.FelisComponent
import app.uid.CompleteDeferredAction
import app.uid.UidRequestActivitiesHandler

open class UidRequestActivity : Activity() {
    private val logger = LoggerHolder.getLoggerInstance()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays -1 until onCreate reads the extra, and -1 also marks a missing code, so a caller can't
     * use -1 as a real request code.
     */
    private var requestCode = -1

    /**
     * Assigned at the top of onCreate, and every callback below reads it, so none of them may run
     * before onCreate.
     */
    lateinit var requestActivitiesHandler: UidRequestActivitiesHandler

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Wraps the raw result code and data for the waiting request, then closes this activity.
        requestActivitiesHandler.completeRequest(requestCode, CompleteDeferredAction(resultCode, data))
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Activity.onBackPressed finishes the activity by default, so only the failure report is
        // added here.
        requestActivitiesHandler.completeRequest(requestCode, HeartbeatLambda.completeWithFailure)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestActivitiesHandler =
            AppServices.get<FelisComponent>().attributionParserProvider.get()

        @Suppress("DEPRECATION")
        val intent = intent
        // API 33 added the typed getParcelableExtra, and older releases use the untyped form; a
        // missing extra makes error() throw IllegalStateException.
        val argIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("argIntent", Intent::class.java)
        } else {
            intent.getParcelableExtra<Intent>("argIntent")
        } ?: error("ARG_INTENT is missing".toString())

        requestCode = intent.getIntExtra("argReqCode", -1)

        if (requestCode == -1) {
            error("ARG_REQ_CODE is missing".toString())
        }

        // Gives up on the request if no result arrives in time
        handler.postDelayed(FinishTask(requestCode), 2500)

        val uidLogicMarker = MarkerFactory.getMarker("UID")
        logger.info(uidLogicMarker, "Starting request intent: $argIntent")
        try {
            // The launch result comes back through onActivityResult under this same requestCode.
            startActivityForResult(argIntent, requestCode)
        } catch (e: Throwable) {
            logger.error(uidLogicMarker, "Activity not found", e)
            // Any throwable from the launch, such as no matching activity, is reported at once
            // rather than waiting for the timer.
            requestActivitiesHandler.completeRequest(requestCode, NativeUiEventDispatcher(e, 5))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending FinishTask so it can't run after destruction; completeRequest is then
        // called again even if an earlier path already completed this code.
        handler.removeCallbacksAndMessages(null)
        requestActivitiesHandler.completeRequest(requestCode, Initializer.activityFailure)
    }

    /**
     * Fires 2500 ms after onCreate: it closes the launched activity by its request code, finishes
     * this one and reports completeWithSuccess.
     */
    inner class FinishTask(private val requestCode: Int) : Runnable {
        override fun run() {
            finishActivity(requestCode)
            finish()
            requestActivitiesHandler.completeRequest(requestCode, HeartbeatLambda.completeWithSuccess)
        }
    }

    companion object
}
