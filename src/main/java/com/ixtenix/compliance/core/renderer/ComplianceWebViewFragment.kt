/*
 * Hosts a WebView that is shared through the compliance component's manager and relays back
 * presses and orientation changes to its bridge object. onCreate pulls the manager, the
 * connectivity observer and the display obstructions from the singleton component, and leaves the
 * screen if the WebView or the bridge is missing. onCreateView moves the WebView out of any
 * earlier parent into the freshly inflated FrameLayout. While the view exists, safe-area insets
 * become the container's padding, and back presses go to this fragment. The WebView's pause and
 * resume follow the fragment's own.
 */
package com.ixtenix.compliance.core.renderer

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import databinding.ComplianceViewBinding
import compliance.di.Defaults
import compliance.di.ComplianceComponentImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.provider2.LoggerHolder.logger
import navigation.getNavigation
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsProvider
import org.json.JSONObject
import org.slf4j.MarkerFactory
import app.compliance.webview.ComplianceWebAppInterface
import app.compliance.webview.WebViewManager

/**
 * Acts as the back handler between onViewCreated and onDestroyView, where it is registered with
 * the navigation.
 */
class ComplianceWebViewFragment : Fragment(), Navigation.BackHandler {

    /**
     * Set in onCreateView and read with a non-null assertion by PaddingCollector, so insets must
     * only be applied once the view exists, which onViewCreated ensures.
     */
    private var binding: ComplianceViewBinding? = null

    //region main logic
    private lateinit var webViewManager: WebViewManager
    /**
     * Stays null when the manager supplies no WebView, and onCreate then pops this screen.
     */
    private var webView: WebView? = null
    private var bridge: ComplianceWebAppInterface? = null
    private lateinit var connectivityObserver: ConnectivityObserver
    private lateinit var displayObstructions: DisplayObstructions
    //endregion

    override fun onBackPressed(): Boolean {
        // Without a bridge this returns false, so the back press is left to other handlers.
        bridge?.let { bridge ->
            logger().debug(MarkerFactory.getMarker("Compliance"), "onBackPressed()")
            if (bridge.ready) {
                // Sends the JSON text {"t":"backButton"} to the page.
                bridge.sendFlag(JSONObject().apply { put("t", "backButton") }.toString())
            }
            // The press is consumed only when the page is ready and has been told; if it is not
            // ready, nothing is sent and false is returned.
            return bridge.ready
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values, such as undefined, are ignored and nothing is sent.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> bridge?.sendScreenOrientation("portrait")
            Configuration.ORIENTATION_LANDSCAPE -> bridge?.sendScreenOrientation("landscape")
            else -> { }
        }
    }


    //region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //init dependencies
        (Defaults.SingletonHolder.instance as ComplianceComponentImpl).also { componentImpl ->
            requireActivity().also { activity ->
                connectivityObserver = componentImpl.appComponent.connectivityObserver

                // TODO don't use static object instance
                displayObstructions = DisplayObstructionsProvider.forActivity(activity)

                // The provided manager is kept, and its WebView and web app interface are cached
                // in fields for the later lifecycle steps.
                componentImpl.consentRepositoryProvider.get().also { webViewManager ->
                    this.webViewManager = webViewManager
                    webView = webViewManager.webView
                    bridge = webViewManager.webAppInterface
                }

            }
        }

        // nothing to display, leave this screen
        if (webView == null || bridge == null) {
            // Popping does not stop this fragment's lifecycle, so onCreateView can still run; when
            // the WebView is null, webView?.also skips attaching and the layout stays empty.
            getNavigation(requireActivity()).popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated root is cast to FrameLayout and passed as both binding arguments.
        inflater.inflate(R.layout.fls_compliance_webview, container, false).also { view ->
            binding = ComplianceViewBinding(view as FrameLayout, view)

            webView?.also { webView ->
                //detach WebView before attaching it to this view.
                if (webView.parent != null) {
                    (webView.parent as ViewGroup).removeView(webView)
                }

                //attach WebView to this view.
                view.addView(webView)
                // The bridge's colour fills whatever the WebView leaves uncovered, including the
                // padded safe-area margins.
                view.setBackgroundColor(bridge!!.backgroundColor)
            }
            return view
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set view to display safe area region.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle's scope, so collection stops when the view is destroyed;
            // each emitted SafeArea is applied as padding.
            displayObstructions.safeAreaState.collect(PaddingCollector(this@ComplianceWebViewFragment))
        }

        //set this fragment to handle back button press.
        getNavigation(requireActivity()).setBackHandlerFor(viewLifecycleOwner, this)
    }

    /**
     * Hands back handling to the activity: removes whatever back-handler entry of this fragment is
     * left (the view-scoped one registered in onViewCreated ends with the view).
     */
    override fun onDestroyView() {
        super.onDestroyView()

        //reset Activity to handle back button press
        getNavigation(requireActivity()).setBackHandler(this)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment's resume to the WebView so that its paused processing restarts.
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's processing while the fragment is not in the foreground.
        webView?.onPause()
    }
    //endregion


    //region private class PaddingCollector
    /**
     * Applies the safe area insets as padding of the fragment's container.
     */
    private class PaddingCollector(private val fragment: ComplianceWebViewFragment) : FlowCollector<DisplayObstructions.SafeArea> {
        /**
         * Each emission replaces all four padding values at once, so the latest safe area always
         * wins.
         */
        override suspend fun emit(value: DisplayObstructions.SafeArea) {
            fragment.binding!!.container.setPadding(value.left, value.top, value.right, value.bottom)
        }
    }
    //endregion

}
