/*
 * Acts as a parameterless function that performs one of several unrelated computations, chosen by
 * kind, with self cast to the receiver that branch needs. Results range from preferences, system
 * services and resource flags to a fully built navigation object, and several branches only run
 * side effects and return Unit. Nothing is cached between calls: each invocation repeats its
 * branch's work. A self of the wrong type for its kind makes the branch fail.
 */
package app.core

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.webkit.WebView
import app.analytics.AnalyticsModule
import app.component.Loadable
import app.compliance.FallbackCompliance
import app.di.CoreComponent
import app.di.CoreComponentImpl
import app.di.getDefaultDispatcher
import app.di.getEnvironmentInfo
import app.di.getInstance
import app.di.getMainDispatcher
import app.environment.DeviceInfo
import app.events.EventCallback
import app.navigation.NavigationImpl
import app.navigation.NavigationSettings
import app.navigation.NavigationWorkflow
import app.navigation.di.LazyDependencyProvider
import app.navigation.di.MainScopeProvider
import app.results.ResultCallback
import app.scheduling.AlarmScheduler
import app.screencapture.ScreenCaptureController
import app.screencapture.ScreenCaptureProcessor
import app.serviceloader.ComponentServiceLoader
import app.lornetia.SplashAdController
import app.lornetia.StartingLogger
import app.sync.UserStateSyncBlock
import app.ui.ViewModelOwner
import androidx.fragment.app.FragmentActivity
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesProvider
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.userstate.UserStateController as UserStateManager
import com.ixtenix.talkinggingerplayground.R
import java.util.Calendar
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind is fixed at construction, so one instance always runs the same branch against the same
 * self.
 */
class ServiceFactory(
    @JvmField val self: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {

        when (kind) {
            0 -> {
                val area = (self as ComplianceRepository)

                // Returns whatever the data source's load produces, on every invocation.
                return area.dataSource.load()
            }

            1 -> {
                val area = (self as SharedPreferencesProvider)

                // The file name is the package name plus a suffix, e.g. com.example.app gives
                // com.example.app_preferences, opened private to the app.
                return area.context.getSharedPreferences(area.context.packageName + "_preferences", Context.MODE_PRIVATE)
            }

            2 -> {
                return MainActivity.createLazyValue(self as MainActivity)
            }

            3 -> {
                val area = (self as ViewModelOwner)
                // Returns null when there is no view model; otherwise it pushes the owner's
                // current state into it and returns Unit, so callers can tell the cases apart.
                return (area.viewModel)?.let { viewModel ->
                    viewModel.update(area.state)
                    Unit
                }
            }

            4 -> {
                val area = (self as AnalyticsModule)
                return area.getContext().resources.getBoolean(
                    R.bool.felis_third_party_analytics_logging
                )
            }

            5 -> {
                val area = (self as dagger.Lazy<SharedPreferences>)

                // Calendar.MONTH is zero-based, 0 for January to 11 for December, in the default
                // time zone.
                val calendar = Calendar.getInstance()
                // The total is kept per calendar month: a new month resets it.
                val day = calendar.get(Calendar.MONTH)

                val preferences = area.get()
                // -1 is never a month, so a first run always writes the value and clears
                // the wasted total.
                if (day != preferences.getInt("PurchaseGuard.currentMonth", -1)) {
                    // For example, a stored month of 2 read in month 3 writes 3 and a wasted total
                    // of 0.0; reading again in month 3 changes nothing.
                    val editor = preferences.edit()
                    editor.putInt("PurchaseGuard.currentMonth", day)
                    editor.putFloat("PurchaseGuard.wasted", 0.0f)
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so the returned preferences already show the reset.
                    editor.apply()
                }

                return preferences as Any
            }

            6 -> {
                val context = self as Context
                // Each service the iterator yields is loaded with the context before the count is
                // checked, so with two present both have run load before the exception.
                val iterator = ComponentServiceLoader.iterator()
                val loaders = ArrayList<Loadable>()
                while (iterator.hasNext()) {
                    val loader = iterator.next() as Loadable
                    loader.load(context)
                    loaders.add(loader)
                }

                if (loaders.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" + Compliance::class.java.name + "'"
                    )
                }

                // With no service found, a FallbackCompliance over the same context is returned.
                return loaders.firstOrNull() as Compliance?
                    ?: FallbackCompliance(context)
            }

            7 -> {
                val area = (self as DeviceInfo)
                val m = (area.contextProvider.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let { it ->
                    val mi = ActivityManager.MemoryInfo()
                    it.getMemoryInfo(mi)
                    mi
                }
                // totalMem is in bytes. Dividing twice by 1024 gives whole mebibytes, e.g.
                // 4294967296 gives 4096, with any remainder dropped.
                return ((m.totalMem / 1024L) / 1024L).toInt()
            }

            8 -> {
                val area = (self as AlarmScheduler)
                return area.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            }

            9 -> {
                val area = (self as FragmentActivity)
                val component = CoreComponent.getInstance()
                val mainScopeProvider = MainScopeProvider(component)
                val dependencyProvider = LazyDependencyProvider(component)
                val componentImpl = component as CoreComponentImpl
                val context = componentImpl.context
                // The context reads and both dispatchers are null-checked, so a missing one throws
                // NullPointerException with this message before navigation is built.
                // environmentInfo is not checked.
                Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method")
                val settings = NavigationSettings(context)
                val workflow = NavigationWorkflow()
                val context1 = componentImpl.context
                Objects.requireNonNull(context1, "Cannot return null from a non-@Nullable component method")
                val environmentInfo = component.getEnvironmentInfo()
                val mainDispatcher = component.getMainDispatcher()
                Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable component method")
                val defaultDispatcher = component.getDefaultDispatcher()
                Objects.requireNonNull(defaultDispatcher, "Cannot return null from a non-@Nullable component method")
                // DoubleCheck.lazy defers building the main scope until it is first requested and
                // then reuses it, so without a controller it is never built.
                val mainScope = dagger.internal.DoubleCheck.lazy(mainScopeProvider)

                // Screen capture needs API 24 or later and the enable flag set. If either is
                // missing, navigation gets null.
                val screenCapture = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    context1.resources.getBoolean(R.bool.felis_navigation_enable_screen_capture)
                ) {
                    val processor = ScreenCaptureProcessor(environmentInfo, mainDispatcher, defaultDispatcher)
                    ScreenCaptureController(processor, mainScope)
                } else {
                    null
                }

                // DoubleCheck.provider caches the first value produced, so every later get shares
                // it.
                val dependencies = dagger.internal.DoubleCheck.provider(dependencyProvider)

                return NavigationImpl(area, settings, workflow, screenCapture, dependencies)
            }
            10 -> {
                val arg = (self as Activity)
                // The WebView is created with the activity as its context and destroyed straight
                // away, and Unit is returned.
                val webView = WebView(arg)
                webView.destroy()
                return Unit
            }
            11 -> {
                val area = (self as SplashAdController)
                // The failure is logged on every call, but the deferred is completed at most once:
                // after the first call the field is null and the let body is skipped.
                StartingLogger.log("Splash ad load fail")
                area.splashAdDeferred?.let { deferred ->
                    deferred.complete(Unit)
                    area.splashAdDeferred = null // Clear the deferred once it is completed
                }
                return Unit
            }
            else -> {
                val area = (self as UserStateManager)

                val onFail = EventCallback(area, 12)
                val onSuccess = ResultCallback(area, 9)

                // launch returns at once, so this branch yields Unit before the sync runs. The
                // outcome reaches the manager only through the two callbacks.
                area.scope.launch(
                    block = UserStateSyncBlock(area, onSuccess, onFail, null) as suspend CoroutineScope.() -> Unit
                )
                return Unit
            }
        }
    }
}
