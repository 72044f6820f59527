/*
 * Shows one web page described by navigation arguments, inside a black outer frame that is padded
 * by the display's safe area. onCreate gets services and may lock orientation, onCreateView builds
 * both layouts and configures and loads the WebView, onViewCreated starts safe-area padding and
 * the connectivity listener, and onDestroyView removes that listener. The close button and,
 * outside fullscreen, back presses first dismiss an open custom view before leaving the screen.
 */
package com.ixtenix.felis.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import app.activity.ActivityUtils
import app.navigation.NavigationUtils
import app.services2.AppServices
import app.support.AppStoreRegion
import app.ui.binding.FramesBinding
import app.ui.binding.WebviewLayoutBinding
import app.webview.FullscreenChromeClient
import app.webview.UrlInterceptClient
import app.webview.WebViewFragmentArgs
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import kotlinx.coroutines.launch
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsProvider

class WebViewFragment : Fragment(), Navigation.BackHandler {
    /**
     * Arguments are parsed on the first read of viewModel, so they must be present by then or
     * ArgumentsProvider throws.
     */
    private val viewModelArgs = NavArgsLazy(WebViewFragmentArgs::class, ArgumentsProvider(this))

    val viewModel: WebViewFragmentArgs
        get() = viewModelArgs.value

    private var _fragmentBinding: FramesBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has set the binding.
     */
    internal val fragmentBinding: FramesBinding
        get() = _fragmentBinding!!
    private var fullscreen: Boolean = false
    lateinit var webView: WebView
    internal lateinit var webChromeClient: FullscreenChromeClient
    /** Set once the player asked to close the screen. */
    var closeRequested = false

    private lateinit var connectivityObserver: ConnectivityObserver
    private lateinit var compliance: Compliance
    lateinit var displayObstructions: DisplayObstructions

    /**
     * Returns true when the press is used inside the page: an open custom view is dismissed first,
     * otherwise the WebView steps back in its history. Only when neither applies does it hide the
     * soft keyboard, run the activity's back navigation and return false.
     */
    override fun onBackPressed(): Boolean {
        if (!fullscreen) {
            var consumed = false

            webChromeClient.customViewCallback?.let {
                it.onCustomViewHidden()
                consumed = true
            }

            if (!consumed) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    consumed = true
                }
            }

            if (consumed) {
                return true
            }
        }
        val activity = requireActivity()

        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        ActivityUtils.onBackNavigation(activity)

        return false
    }

    /**
     * False in the China store whatever the vendor check says; compliance must already be set by
     * onCreate.
     */
    private fun isMultiWindowAllowed(): Boolean {
        val appStoreRegionService = AppStoreRegion
        val context = requireContext()
        return appStoreRegionService.isChinaStore(context).not() && compliance.checker.checkVendorAccess(viewModel.sourceVendorId).allowed
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appServices = AppServices.instance
        val activity = requireActivity()

        connectivityObserver = appServices.connectivityObserver
        compliance = appServices.compliance

        displayObstructions = DisplayObstructionsProvider.forActivity(activity)

        // Orientation is requested in onCreate so it applies before the view is built.
        if (viewModel.lockOrientation) {
            requireActivity().requestedOrientation = viewModel.orientationWhenLock
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val navigation = NavigationUtils.findNavigation(this)
        // Tied to viewLifecycleOwner, so this handler is registered only while the view exists.
        navigation.setBackHandlerFor(viewLifecycleOwner, this)

        // The outer binding supplies contentContainer and errorView; the inner web layout is added
        // into contentContainer at the end, so safe-area padding also insets the page.
        val ui = FramesBinding.inflate(inflater, container, false).also { ui ->
            _fragmentBinding = ui
            ui.root.setBackgroundResource(R.color.ui_black)
        }
        val winUi = WebviewLayoutBinding.inflate(inflater, container, false).also { ui ->
            ui.root.setBackgroundResource(R.color.ui_white)
        }

        // hidden container handed to the chrome client
        val dummyFrameLayout = FrameLayout(requireContext())
        dummyFrameLayout.visibility = View.GONE
        winUi.root.addView(dummyFrameLayout)

        val activity = requireActivity()
        val multiWindowAllowed = isMultiWindowAllowed()

        // Must be set before the first back press or close click, since both read its
        // customViewCallback.
        webChromeClient = FullscreenChromeClient(
            activity,
            winUi.webviewItem,
            winUi.webviewButtonClose,
            dummyFrameLayout,
            multiWindowAllowed
        )

        // The close-button listener captures this local rather than the property.
        val webChromeClient = webChromeClient.also {
            winUi.webviewItem.webChromeClient = it
        }

        // The first callback leaves the screen; the second shows errorView, which networkListener
        // later uses as its signal to reload.
        val urlInterceptClient = UrlInterceptClient(
            activity,
            { NavigationUtils.findNavigation(this@WebViewFragment).popBackStack() },
            { fragmentBinding.errorView.visibility = View.VISIBLE }
        )
        winUi.webviewItem.also { webView ->
            webView.webViewClient = urlInterceptClient

            webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            webView.settings.javaScriptEnabled = true
            webView.settings.setSupportMultipleWindows(isMultiWindowAllowed())
            webView.settings.mediaPlaybackRequiresUserGesture = false
            // HTTPS pages may not load HTTP subresources.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.isFocusable = true

            webView.loadUrl(viewModel.url)
        }
        // onPause, onResume and networkListener reach the WebView through this property.
        webView = winUi.webviewItem

        // Pushes the page down by the close button's drawable height, e.g. a 48 px drawable gives
        // a 48 px top margin; layoutParams must be MarginLayoutParams or the cast throws.
        if (viewModel.addCloseButtonPadding) {
            winUi.webviewItem.let {
                val lp = (it.layoutParams as ViewGroup.MarginLayoutParams).also { mp ->
                    mp.setMargins(
                        0,
                        winUi.webviewButtonClose.drawable.intrinsicHeight,
                        0,
                        0
                    )
                }
                it.layoutParams = lp
            }
        }

        // With a custom view open the click only dismisses it; a second click then leaves the
        // screen.
        winUi.webviewButtonClose.setOnClickListener {
            if (webChromeClient.customViewCallback != null) {
                webChromeClient.customViewCallback?.onCustomViewHidden()
            } else {
                NavigationUtils.findNavigation(this@WebViewFragment).popBackStack()
            }
        }

        ui.contentContainer.addView(winUi.root)
        return ui.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in onViewCreated, so each view instance registers once and
        // unregisters when destroyed.
        connectivityObserver.removeListener(networkListener)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs in the view lifecycle scope and stops when the view is destroyed, so
        // padding is never applied to a dead binding.
        viewLifecycleOwner.lifecycleScope.launch {
            displayObstructions.safeAreaState.collect(
                ObstructionPaddingCollector(this@WebViewFragment)
            )
        }

        connectivityObserver.addListener(networkListener)
    }

    private val networkListener = object : ConnectivityObserver.OnNetworkAvailableListener {
        override fun onNetworkAvailable() {
            // Reloads only after a load error has shown errorView; on other network changes the
            // page is left as it is.
            val currentState = fragmentBinding.errorView.visibility
            if (currentState == View.VISIBLE) {
                webView.reload()
            }
        }
    }

    class WebViewFragmentException(message: String) : Exception(message)

    companion object {
        private const val NO_FLAGS: Int = 0
    }
}
