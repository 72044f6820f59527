/*
 * Registers the device for remote push notifications and shows incoming ones. load() must run
 * first: it fills every lateinit dependency and attaches an observer that calls register()
 * whenever the application lifecycle reaches STARTED. register(), unregister() and token arrival
 * all run on the app scope and share one registrationJob, so each new call cancels the previous
 * one; the repository's subscribed flag and token are read on its storage dispatcher. A successful
 * ENABLE or DISABLE request emits to the enabled stream. handleNotification shows each
 * notification and, while the app is started, also passes it to the callback as JSON.
 */
package com.ixtenix.felis.pushnotifications

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.appstate.ApplicationState
import app.modules.NetworkModule
import app.modules.RemoteNotificationModule
import app.notification.GetRemoteNotificationToken
import app.notification.IsRemoteNotificationSubscriptionDesired
import app.notification.IsSubscribedToRemoteNotifications
import app.notification.NotificationCallback
import app.notification.NotificationPresenter
import app.notification.NotificationRepository
import app.notification.NotificationSettings
import app.notification.SetRemoteNotificationToken
import app.permissions.PermissionRequesterHolder
import app.provider2.logger
import app.services2.AppServices
import app.services2.FelisComponent
import pushnotifications.PushRegistrationRequest
import pushnotifications.RegistrationAction
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.notifications.NotificationData
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import dagger.internal.DoubleCheck
import felis.services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import networking.JsonSerializer
import org.slf4j.MarkerFactory

class PushNotificationsCore : PushNotifications, DefaultLifecycleObserver {


    /**
     * All are set in load(); reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var scope: CoroutineScope
    internal lateinit var mainScope: CoroutineScope
    lateinit var request: PushRegistrationRequest
    lateinit var applicationState: ApplicationState
    lateinit var notificationRepository: NotificationRepository
    lateinit var notificationHandler: NotificationPresenter
    lateinit var config: Config
    lateinit var jsonParser: JsonSerializer

    /**
     * The single pending register or unregister coroutine, and whether it was started as forced; a
     * new call cancels it and can inherit its forced state.
     */
    private var registrationJob: Job? = null
    private var registrationForced = false
    private var notificationCallback: NotificationCallback? = null

    // Observer added to the application lifecycle once loading is done
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Fires on each return to the foreground with initialize false, so it sends a request only
        // when the repository says the device is not subscribed.
        override fun onStart(owner: LifecycleOwner) {
            scope.launch {
                register()
            }
        }
    }


    /**
     * A replay of 1 gives new collectors the last result; until a request succeeds nothing is
     * emitted, so collectors wait.
     */
    private val mutableEnabled = MutableSharedFlow<Boolean>(replay = 1)

    private var enabledState: SharedFlow<Boolean> = mutableEnabled.asSharedFlow()

    private val available = true

    override fun observeEnabled(): SharedFlow<Boolean> {
        return enabledState
    }


    override fun isAvailable(): Boolean = available

    /**
     * One slot: a later call replaces the earlier callback.
     */
    override fun setNotificationCallback(notificationCallback: NotificationCallback) {
        this.notificationCallback = notificationCallback
    }

    override fun load(arg: Unit) {
        val component: AppServices = AppServices.instance
        val settings = NetworkModule(component)
        val notificationModule = RemoteNotificationModule(settings)
        val componentImpl = component as FelisComponent

        context = componentImpl.context
        scope = component.appScope
        mainScope = component.uiScope
        // Wrapped in Dagger's DoubleCheck.lazy, so the notification service is built once, on
        // first use.
        val notificationService = DoubleCheck.lazy(notificationModule)
        val commonQueryParams = component.commonQueryParamsProvider
        request =
            PushRegistrationRequest(notificationService, commonQueryParams, componentImpl.felisHttpClientProvider.get())
        applicationState = component.applicationState
        notificationRepository = ServiceLocator.notificationRepository
        notificationHandler = NotificationPresenter.create(context, component)
        config = component.config
        jsonParser = component.jsonParser

        // Lifecycle observers must be added on the main thread. An observer added while the app is
        // already started also gets onStart at once, so registration starts right after loading.
        mainScope.launch {
            applicationState.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }


    override fun onTokenReceived(token: String) {
        logger().debug(MarkerFactory.getMarker("Notifications"), "onTokenReceived")

        scope.launch {
            // The token is written before the subscription check, so the register() below reads
            // this new token.
            withContext(notificationRepository.storageDispatcher) {
                SetRemoteNotificationToken(notificationRepository, token)()
            }

            val desired =
                withContext(notificationRepository.storageDispatcher) {
                    IsRemoteNotificationSubscriptionDesired(
                        notificationRepository
                    )()
                }
            if (desired) {
                // Forced, because an already subscribed device must re-send its topic, which
                // contains the token.
                register(true)
            }
        }
    }


    override fun register(initialize: Boolean?) {
        // Checked before anything is cancelled, so without permission a running job keeps going.
        if (!PermissionRequesterHolder.hasPermission(context, Permission.NOTIFICATIONS)) {
            logger().debug(MarkerFactory.getMarker("Notifications"), "No permission")

            return
        }


        val forced = initialize != false || (registrationJob?.isActive == true && registrationForced)
        // Cancellation is cooperative: the old job stops at its next suspension point, such as a
        // withContext call.
        registrationJob?.cancel()
        registrationForced = forced
        registrationJob =
            scope.launch {
                val subscribed =
                    withContext(notificationRepository.storageDispatcher) {
                        IsSubscribedToRemoteNotifications(
                            notificationRepository
                        )()
                    }
                // Only an explicit false skips, unless it replaces a still running forced request;
                // null counts as forced, like true.
                if (subscribed && !forced) {

                    logger().debug(MarkerFactory.getMarker("Notifications"), "Already subscribed")
                    return@launch
                }
                // A privacy config without a push provider stops registration before the token is
                // read.
                val endpoint = config.getPrivacy()?.pushNotificationProvider

                if (endpoint == null) {
                    logger().debug(MarkerFactory.getMarker("Notifications"), "No push service endpoint")
                    return@launch
                }
                val token =
                    withContext(notificationRepository.storageDispatcher) {
                        GetRemoteNotificationToken(
                            notificationRepository
                        )()
                    }

                if (token == null) {
                    logger().debug(MarkerFactory.getMarker("Notifications"), "No registration token")
                    return@launch
                }
                // For a prefix news and a token t1, the topic is news|t1.
                val topic =
                    NotificationSettings.topicPrefix(context) + "|" + token

                val result =
                    request.sendRequest(RegistrationAction.ENABLE, topic, ServiceLocator.environmentInfo.retrieveUid())
                // A failed request leaves the subscribed flag and the enabled state unchanged and sets
                // no retry.
                if(result) {
                    // Set only after the server accepts, so after a failed request the next
                    // onStart or token arrival sends it again.
                    notificationRepository.setSubscribedToRemoteNotifications(true)
                    mutableEnabled.emit(true)
                }

            }
    }

    override fun unregister() {
        registrationJob?.cancel()
        // Cleared so that a register() following this call does not inherit forced mode.
        registrationForced = false
        registrationJob =
            scope.launch {
                val subscribed =
                    withContext(notificationRepository.storageDispatcher) {
                        IsSubscribedToRemoteNotifications(
                            notificationRepository
                        )()
                    }

                if (!subscribed) {

                    logger().debug(MarkerFactory.getMarker("Notifications"), "Not subscribed")
                    return@launch
                }
                // Cleared before the endpoint check and the request. A missing endpoint or a
                // failed DISABLE therefore still leaves the device marked unsubscribed locally,
                // with no false emitted.
                notificationRepository.setSubscribedToRemoteNotifications(false)

                val endpoint = config.getPrivacy()?.pushNotificationProvider

                if (endpoint == null) {
                    logger().debug(MarkerFactory.getMarker("Notifications"), "No push service endpoint")
                    return@launch
                }


                // DISABLE sends no topic, only the uid.
                val result = request.sendRequest(RegistrationAction.DISABLE, null, ServiceLocator.environmentInfo.retrieveUid())
                if(result) {
                    mutableEnabled.emit(false)
                }
            }
    }


    override fun handleNotification(notificationData: NotificationData) {

        logger().debug(MarkerFactory.getMarker("Notifications"), "on notification data=${notificationData}")

        // Shown whatever the lifecycle state.
        notificationHandler.showNotification(notificationData)


        // While the app is at least STARTED, the notification is also serialized to JSON and
        // passed to the callback, if one is set.
        if (applicationState.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {

            notificationCallback?.onNotificationClicked(jsonParser.toJson(NotificationData::class.java, notificationData))
        }
    }


    override fun onPermissionResult(result: PermissionRequester.PermissionRequestResult) {
        logger().debug(MarkerFactory.getMarker("Notifications"), "Permission: ${result.permission}")

        // Results for other permissions are ignored. The granted state is read again through
        // PermissionRequesterHolder rather than taken from the result; if granted, it registers
        // without forcing, otherwise it unregisters.
        if (result.permission == Permission.NOTIFICATIONS) {
            if (PermissionRequesterHolder.hasPermission(context, Permission.NOTIFICATIONS)) {
                register()
            } else {
                unregister()
            }
        }
    }
}
