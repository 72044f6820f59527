package felis.services

import app.analytics3.Analytics
import app.info.EnvironmentInfo
import app.notification.NotificationRepository
import android.content.Context
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import device.time.DeviceTime
import performance.PerformanceTracker

/**
 * Global access to AppServices; component must be assigned before any getter runs, or lateinit
 * throws UninitializedPropertyAccessException.
 */
object ServiceLocator {
    @JvmStatic
    lateinit var component: AppServices

    /**
     * Publishes the core graph that AppServices.init built; FelisInitProvider calls it right after.
     */
    @JvmStatic
    fun init(component: AppServices) {
        this.component = component
    }

    /**
     * The application context of the published graph, null before init (the service lookups read it; the navigator
     * locator's copy is only set once a navigator or launcher is asked for).
     */
    @JvmStatic
    val applicationContext: Context?
        get() = if (::component.isInitialized) (component as? FelisComponent)?.context?.applicationContext else null

    @JvmStatic
    val analytics: Analytics
        get() = component.analytics

    @JvmStatic
    val compliance: Compliance
        get() = component.compliance

    @JvmStatic
    val config: Config
        get() = component.config

    @JvmStatic
    val deviceTime: DeviceTime
        get() = component.deviceTime

    @JvmStatic
    val environmentInfo: EnvironmentInfo
        get() = component.environmentInfo

    @JvmStatic
    val networkUtils: NetworkDependencies
        get() = component.networkDependencies

    @JvmStatic
    val notificationRepository: NotificationRepository
        get() = component.notificationRepository

    @JvmStatic
    val performanceTracker: PerformanceTracker
        get() = component.performanceTracker

    @JvmStatic
    val session: Session
        get() = component.session

    /** The getters in the function form Kotlin callers use (other JVM names: the properties' getters hold these). */
    @JvmName("componentForm")
    fun getComponent(): AppServices = component

    @JvmName("notificationRepositoryForm")
    fun getNotificationRepository(): NotificationRepository = notificationRepository

    @JvmName("performanceTrackerForm")
    fun getPerformanceTracker(): PerformanceTracker = performanceTracker

    @JvmName("sessionForm")
    fun getSession(): Session = session

    @JvmName("configForm")
    fun getConfig(): Config = config

    @JvmName("analyticsForm")
    fun getAnalytics(): Analytics = analytics

    @JvmName("complianceForm")
    fun getCompliance(): Compliance = compliance
}
