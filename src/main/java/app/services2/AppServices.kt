package app.services2

import app.analytics3.Analytics
import android.content.Context
import android.app.Application
import android.content.SharedPreferences
import retrofit2.Retrofit
import app.AppModule
import device.time.DeviceTime
import felis.services.NetworkDependencies
import app.appstate.ApplicationState
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import app.info.AdsService
import app.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import networking.JsonSerializer
import app.notification.NotificationRepository
import performance.PerformanceTracker
import context.AndroidContextSource

abstract class AppServices {

    /**
     * Shared services of the app, set once at startup on the companion and read from anywhere,
     * such as the IO dispatcher used by the splash audio code.
     */
    abstract val analytics: Analytics
    abstract val applicationState: ApplicationState
    abstract val commonQueryParamsProvider: CommonQueryParamsProvider
    abstract val compliance: Compliance
    abstract val config: Config
    abstract val connectivityObserver: ConnectivityObserver
    abstract val appScope: CoroutineScope
    abstract val ioDispatcher: CoroutineDispatcher
    abstract val environmentInfo: EnvironmentInfo
    abstract val adsService: AdsService
    abstract val jsonParser: JsonSerializer
    abstract val backgroundScope: CoroutineScope
    abstract val defaultDispatcher: CoroutineDispatcher
    abstract val notificationRepository: NotificationRepository
    abstract val performanceTracker: PerformanceTracker
    abstract val retrofit: Retrofit
    abstract val session: Session
    abstract val preferences: SharedPreferences
    abstract val uiScope: CoroutineScope
    abstract val mainDispatcher: CoroutineDispatcher
    abstract val deviceTime: DeviceTime
    abstract val networkDependencies: NetworkDependencies

    /**
     * Members injection of the Application: it declares no @Inject members, so there is nothing to set.
     */
    open fun inject(application: Application) = Unit

    /** The backup hook (the AndroidContextSource that META-INF/services names), loaded with the app; null when none. */
    abstract fun backup(): AndroidContextSource?

    companion object {

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppServices

        /**
         * Builds the core graph once and publishes it as [instance]; FelisInitProvider calls it at process start.
         */
        fun init(context: Context) {
            val application = context.applicationContext as Application
            instance = FelisComponent(AppModule(), context, application, CoreModule())
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : AppServices> get(): T = instance as T

        /**
         * The published graph, for the callers that ask for it as a function (AppServices.instance(),
         * AppServices.getInstance() from Kotlin; Java's Companion.getInstance() is the property's getter).
         */
        fun instance(): AppServices = instance

        @JvmName("requireInstance")
        fun getInstance(): AppServices = instance
    }
}
