/*
 * Callback chosen by type whose two untyped arguments are cast in each branch. Type 0 takes the
 * activity and its saved-state Bundle and does the native part of onCreate: injection, view and
 * navigation wiring, session start, bindings, the loading screen, a single ContextCallback lookup
 * and memory tracking. Type 1 pops the back stack of a NavigationImpl. Any other type tries to get
 * another package's class loader, wrapped in a Result.
 */
package app.main.callbacks

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.compliance.userdata.FelisAntiAddiction
import app.context.ContextCallback
import app.navigation.NavigationImpl
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.core.session.Session
import com.ixtenix.talkinggingerplayground.R
import felis.services.ServiceLocator
import gallery.VideoGallery
import java.util.ServiceLoader
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import logging.AppLogger
import navigation.imagecache.ImageLoaderMemory
import navigation.imagecache.NavigationCloseListener

class MainActivityStartupFunction(private val first: Any?, private val second: Any?, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                // Arguments of the wrong type fail here with ClassCastException, and second may be
                // null.
                val activity = first as MainActivity
                val savedInstanceState = second as Bundle?
                activity.performanceTracker.trace("ActivityDepInjection") { activity.activityComponent.inject(activity) }

                // The findViewById results are asserted non-null, so a layout missing these ids
                // throws NullPointerException.
                activity.mainView = activity.findViewById<ViewGroup>(R.id.felis_main_view)!!
                activity.window.takeSurface(null)
                activity.window.setFormat(PixelFormat.RGBX_8888)

                activity.immersiveMode.attachToWindow(activity.mainView)
                // Each fold-state change sets the value it delivers as the requested orientation.
                activity.largeScreenActivityHandler.observeFoldState {
                    activity.requestedOrientation = it
                }
                activity.navigation.attachContainer(
                    activity.findViewById(R.id.felisNavigationPlaceholder)!!,
                    R.id.loadingScreenPlaceholder,
                )
                activity.navigation.observeResult(activity, activity.bannerVisibilityListener)
                activity.navigation.observeResult(
                    activity,
                    NavigationCloseListener(
                        { ImageLoaderMemory.imageLoader },
                        null,
                    )
                )
                activity.displayObstructions.attachToView(activity.mainView)

                val scope = activity.lifecycleScope
                // Only the task's root activity starts a session here, and only when the
                // anti-addiction flow is null or not true. With no scene, Gameplay is set; a
                // third-party scene is restored.
                if (activity.isTaskRoot && FelisAntiAddiction.agreedFlow()?.value != true) {
                    val session = ServiceLocator.session
                    session.startSession()
                    val scene = session.getScene()
                    if (scene == null) {
                        session.setScene(Session.Scene.Gameplay)
                    } else if (scene.isThirdParty) {
                        session.restoreScene()
                    }
                }

                // The flow is collected in lifecycleScope, which keeps it active until the
                // activity's lifecycle ends; the collected values are discarded.
                FelisAntiAddiction.agreedFlow()?.let { agreedFlow ->
                    scope.launch {
                        agreedFlow.collect()
                    }
                }
                activity.permissionsBinding.bindActivity(activity)
                BillingDelegate.bindActivity(activity)
                activity.refreshWindowState()
                activity.refreshWindowState()

                val startupProgress = activity.activityComponent.startupProgress()
                activity.loadingScreen.attach(activity, startupProgress)
                startupProgress.loadAd {}
                // Game state is refreshed once startup progress reports completion.
                startupProgress.addCompletionListener { activity.refreshGameState() }

                AppLogger.logLifecycle(activity.logMarker.name, "onCreate (native part)")

                // Exactly one implementation is allowed on the class path
                val services = ArrayList<ContextCallback>()
                // ServiceLoader finds the ContextCallback implementations, and each one is loaded
                // with Unit before the count is checked. A second implementation therefore still
                // runs load before the exception is thrown.
                val iterator = ServiceLoader.load(ContextCallback::class.java, ContextCallback::class.java.classLoader).iterator()
                while (iterator.hasNext()) {
                    val service = iterator.next()
                    service.load(Unit)
                    services.add(service)
                }
                if (services.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" +
                            ContextCallback::class.java.name + "'"
                    )
                }
                // With no implementation, destroyHandler stays null and onDetach is skipped.
                activity.destroyHandler = services.firstOrNull()
                activity.destroyHandler?.onDetach(activity)

                VideoGallery.getTracker().attachLifecycle(activity.lifecycle)
                VideoGallery.observeEvents(activity, activity, MainActivity.VideoGalleryListener(activity))

                // When restoring from saved state, the activity relaunches itself with CLEAR_TOP
                // and SINGLE_TOP and then finishes, so the restored instance does not carry on.
                if (savedInstanceState != null) {
                    Intent(activity, activity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        activity.startActivity(this)
                    }

                    activity.finish()
                }

                // trackMemory runs in lifecycleScope, so it is cancelled along with the activity's
                // lifecycle.
                activity.lifecycleScope.launch {
                    activity.trackMemory()
                }
                Unit
            }
            1 -> {
                val destinationAsId = first as Int?
                val navigation = second as NavigationImpl

                // With a null id, the back stack pops to the start destination and keeps it; with
                // an id, it pops up to and including that destination.
                navigation.navController.popBackStack(
                    destinationAsId ?: R.id.felis_navigation_start_destination,
                    destinationAsId != null,
                )
                Unit
            }
            else -> {
                val context = second as Context

                // runCatching turns a missing package or a security failure into a failed Result
                // instead of throwing; a found package yields a Result holding its class loader.
                runCatching {
                    context.createPackageContext(
                        "com.google.android.gms",
                        Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                    )?.classLoader
                }
            }
        }
    }
}
