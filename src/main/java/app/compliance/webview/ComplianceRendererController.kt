/*
 * Drives the compliance web screen and passes its results back to the caller. evaluateContent
 * stores the caller's ComplianceListener, then either loads the renderer or, once it is loaded,
 * re-evaluates new data in it; show navigates to the compliance deep link once. The web page
 * reports back through PluginListener, and onResult chooses between a consent denial, a saved
 * consent flag and the listener's outcome. cleanUp resets every flag, releases the WebView and
 * clears activityRef, so a new activityRef must be assigned before show or evaluateContent runs
 * again. Connectivity changes are pushed to the page as offline flags.
 */
package app.compliance.webview

import android.app.Activity
import app.core.JsonSerializer
import app.runtime.LoggerHolder
import app.session.ConsentCallback
import app.logging.AppLogger
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.ReturnType
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.talkinggingerplayground.R
import java.lang.ref.WeakReference
import navigation.Destination
import org.slf4j.MarkerFactory
import navigation.getNavigation
import androidx.fragment.app.FragmentActivity as HostActivity

internal class ComplianceRendererController(
    private val jsonParser: JsonSerializer,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    override val webViewManager: WebViewManager,
    private val connectivityObserver: ConnectivityObserver,
) : ComplianceRendererContract, PluginListener, ConnectivityObserver.OnNetworkAvailableListener {

    private var listener: ComplianceListener? = null
    /**
     * Must be assigned before show, evaluateContent, cleanUp or a denying onResult; reading this
     * lateinit property earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var activityRef: WeakReference<Activity>
    override var consentCallback: ConsentCallback? = null
    /**
     * True once showRenderer has run, so later evaluateContent calls go to evaluateScript until
     * cleanUp resets it.
     */
    private var pluginLoaded = false
    private var navigationStarted = false

    init {
        AppLogger.addBreadcrumb("[ComplianceRendererController] new instance")

        // Registered at construction, so onNetworkAvailable and onNetworkLost forward changes to
        // whatever bridge webViewManager holds.
        connectivityObserver.addListener(this)
    }

    override fun onClose() {
        listener?.onClose()
    }

    override fun onConfigured(screenId: String) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        listener?.onScreenShown(screenId)
        // Gives the newly configured page the current connectivity state; later changes arrive
        // through onNetworkAvailable and onNetworkLost.
        webViewManager.webAppInterface?.sendOfflineState(connectivityObserver.isConnected())
    }

    override fun onResult(complianceModuleData: String) {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        // Handle the consent denial here
        val collectorData = jsonParser.fromJson(PreferenceCollectorData::class.java, complianceModuleData)
        if (collectorData != null) {
            // A false value denies, a true value is saved, and a missing or null value skips both,
            // so the result is handled normally.
            val consentPassed = collectorData.payload?.localStorage?.get("hasPIPLConsent") as Boolean?
            consentPassed?.let {
                if (!it) {
                    // cleanUp runs before onDenied and also nulls listener, so a denial never
                    // reaches onSuccess2 or onError.
                    cleanUp()

                    consentCallback?.onDenied()
                    return
                }

                sharedPreferencesDataProvider.saveSingleValue(
                    "O7Compliance_IsPrivacyConsentPassed",
                    true,
                )
            }
        }

        listener?.let {
            // This check runs only when a listener is set: without one, an unparsable result is
            // dropped silently; with one, it throws IllegalStateException.
            checkNotNull(collectorData) {
                "Received invalid json: '$complianceModuleData'"
            }.apply {
                when (this.returnType) {
                    ReturnType.success -> it.onSuccess2(this)
                    ReturnType.break_ -> it.onError(this.failReason ?: "Break, silent fail")
                    ReturnType.failed -> it.onError(this.failReason ?: "Failed")
                    null -> it.onError("returnType is null")
                }
            }
        }
    }

    override fun show() {
        val activity = requireNotNull(activityRef.get()) {
            "show() was called and activity is not available"
        }

        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        // Repeated show calls are ignored until cleanUp clears navigationStarted, so the route is
        // pushed at most once per session.
        if (navigationStarted) {
            LoggerHolder.getLogger()
            MarkerFactory.getMarker("Compliance")
            return
        }

        navigationStarted = true

        val navigation = activity.getString(R.string.felis_navigation_web_view_compliance)
        val destination = Destination.DeepLink(navigation)
        getNavigation(activity as HostActivity).navigateToRoute(destination)
    }

    override fun cleanUp() {
        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")
        AppLogger.addBreadcrumb("[ComplianceRendererController] clean")

        webViewManager.webAppInterface?.ready = false

        activityRef.get()?.let { activity ->
            getNavigation(activity as HostActivity).popBackStack()
        }

        webViewManager.release()
        listener = null
        pluginLoaded = false
        navigationStarted = false

        // After this, activityRef.get() returns null, so show and evaluateContent fail their
        // requireNotNull checks until a new WeakReference is assigned.
        activityRef.clear()
    }

    override fun evaluateContent(content: String, dataJson: String, listener: ComplianceListener, alwaysShow: Boolean) {
        val activity = requireNotNull(activityRef.get()) {
            "evaluate() was called and activity is not available"
        }

        this.listener = listener

        LoggerHolder.getLogger()
        MarkerFactory.getMarker("Compliance")

        // ComplianceWebAppInterface adds the surrounding quotes itself.
        val replacement = jsonParser.toJson2(String::class.java, dataJson)
            .removePrefix("\"")
            .removeSuffix("\"")

        AppLogger.addBreadcrumb("[ComplianceRendererController] evaluate")

        if (pluginLoaded) {
            webViewManager.evaluateScript(replacement)
        } else {
            webViewManager.showRenderer(activity, content, replacement, this, alwaysShow, jsonParser)
            pluginLoaded = true
        }
    }

    /**
     * An online state is sent as offline p=false; see sendOfflineState for the inversion.
     */
    override fun onNetworkAvailable() {
        webViewManager.webAppInterface?.sendOfflineState(true)
    }

    override fun onNetworkLost() {
        webViewManager.webAppInterface?.sendOfflineState(false)
    }
}
