/*
 * Builds the provider graph behind the engine bindings for one host activity, and injects the
 * results into MainActivity. The constructor wires every provider once. The constructor arguments
 * become instance providers, and each binding's factory is built from providers created above it.
 * Most factories are stored twice: once raw, and once wrapped by DoubleCheck.provider under the
 * binding's interface type. Downstream factories receive the wrapped providers, so bindings reach
 * the messenger, billing, ad inventory and banner layout through the same wrapper objects. inject
 * then reads these providers into MainActivity's fields. The two getters resolve display
 * obstructions and the splash loader directly from the host activity.
 */
package app.di.activity

import ads.inventory.AdInventory
import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import app.dispatch.HostActivity
import app.lornetia.SplashAdLoader
import app.banner.BannerVisibilityListener
import billing.BillingBindingImpl
import billing.BillingBindingImplFactory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.ixbenia.IxbeNiaBinding
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.notifications.NotificationBinding
import com.ixtenix.engine.notifications.NotificationBindingImpl
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.engine.speechrecognition.SpeechRecognitionBinding
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.BillingPlatform
import com.ixtenix.felis.loadingscreen.LoadingScreen
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.speechrecognition.SpeechRecognition
import com.ixtenix.felis.userstate.UserState
import di.compliance.ComplianceBindingFactory as ComplianceBindingImplFactory
import engine.countrymanager.CountryManagerBindingImpl
import country.CountryManagerBindingImplFactory
import app.di.activity.ScopedProvider as DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Provider
import app.services2.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import app.bridge.IxbeVanBindingImpl
import app.bridge.PromoViewFactory
import extension.ActivityExtension
import filemanager.FileManagerBindingImpl
import filebinding.FileManagerBindingImplFactory
import files.FileManager
import app.ixbenia.IxbeNiaBindingFactory as IxbeNiaBindingImplFactory
import gamewallhost.IxbeNiaHost
import inventory.InventoryBindingImpl
import inventory.InventoryBindingImplFactory
import java.util.Objects
import java.util.ServiceLoader
import largescreen.LargeScreenActivityHandler
import largescreen.LargeScreenService
import androidx.lifecycle.LifecycleOwner
import loadingscreen.LoadingScreenBindingImpl
import messaging.EngineMessenger
import messaging.EngineMessengerImpl
import messenger.EngineMessengerImplFactory
import navigation.getNavigation
import notifications.NotificationBindingImplFactory
import obstructions.DisplayObstructions
import obstructions.DisplayObstructionsProvider
import display.obstructions.DisplayObstructionsBindingImpl
import obstructionsbinding.DisplayObstructionsBindingImplFactory
import plugin.Loadable
import share.ShareApi
import selsanix.LegacySelsaNixManager
import selsanix.SelsaNixBindingImpl
import promo.SelsaNixBindingImplFactory
import promo.SelsaNixManagerFactory
import ads.engine.InterstitialCrosspromoFactory
import scope.ActivityScope
import speech.SpeechRecognitionBindingImpl
import speech.SpeechRecognitionBindingImplFactory
import app.usersupport.UserSupport as UserSupportService
import app.systemui.SystemBarsController
import talkback.TalkbackService
import talkbackbinding.TalkbackBindingImpl
import talkbackbinding.TalkbackBindingImplFactory
import app.backevent.TextFormatter
import tracking.AnalyticsLocator
import engine.usersupport.UserSupportBindingImpl
import usersupport.UserSupportBindingImplFactory
import userstate2.UserStateBindingImpl
import userstate.UserStateBindingImplFactory

/**
 * The casts from a wrapped implementation provider to a provider of its interface type are
 * unchecked because generic types are erased, which this suppression covers.
 */
@Suppress("UNCHECKED_CAST")
class ActivityComponentImpl(
  applicationContext: Context,
  lifecycleOwner: LifecycleOwner,
  engineBinding: EngineBinding,
  legacyEngineBinding: LegacyEngineBinding,
  activity: HostActivity,
  styleableOverrides: StyleableResources?
) : ActivityComponent {
  /**
   * The host activity passed to the constructor. Inside inject it is always reached as
   * this.activity, because the inject parameter of the same name is the MainActivity being filled.
   */
  @JvmField val activity: HostActivity = activity

  /**
   * Kept alongside its provider because inject hands it straight to BannerVisibilityListener.
   */
  @JvmField val engineBinding: EngineBinding = engineBinding

  /**
   * InstanceFactory returns the constructor's engine binding object on every get.
   */
  @JvmField var engineBindingProvider: Provider<EngineBinding>

  @JvmField var lifecycleOwnerProvider: Provider<LifecycleOwner>

  /**
   * The raw messenger factory; no other factory here receives it, only the wrapped
   * engineMessengerProvider below.
   */
  @JvmField var engineMessengerImplProvider: Provider<EngineMessengerImpl>

  /**
   * Every binding factory that talks to the engine is given this wrapped provider, not the raw
   * one.
   */
  @JvmField var engineMessengerProvider: Provider<EngineMessenger>

  @JvmField var activityProvider: Provider<HostActivity>

  /**
   * FragmentActivityFactory's result cast to a plain Activity provider; billing, ixbeNia, banner
   * layout and compliance factories take it.
   */
  @JvmField var androidActivityProvider: Provider<Activity>

  /**
   * Only the billing factory uses the lifecycle.
   */
  @JvmField var lifecycleProvider: Provider<Lifecycle>

  @JvmField var billingBindingImplProvider: Provider<BillingBindingImpl>

  @JvmField var billingBindingProvider: Provider<BillingBinding>

  /**
   * Wrapped ActivityProviderFactory. It is passed to the ixbeNia, selsaNix manager and binding,
   * ixbeVan and inventory factories, and inject also reads it directly.
   */
  @JvmField var adInventoryProvider: Provider<AdInventory>

  @JvmField var ixbeNiaHostProvider: Provider<IxbeNiaHost>

  @JvmField var ixbeNiaBindingImplProvider: Provider<IxbeNiaBindingImpl>

  @JvmField var ixbeNiaBindingProvider: Provider<IxbeNiaBinding>

  /**
   * Wrapped banner layout, shared by the ixbeVan factory, the inventory factory and inject.
   */
  @JvmField var bannerLayoutProvider: Provider<RelativeLayout>

  @JvmField var promoViewFactoryProvider: Provider<InterstitialCrosspromoFactory>

  @JvmField var contextProvider: Provider<Context>

  @JvmField var selsaNixManagerProvider: Provider<SelsaNixManager>

  /**
   * Same factory as selsaNixManagerProvider, but wrapped. Only the selsaNix binding factory reads
   * it.
   */
  @JvmField var legacySelsaNixManagerProvider: Provider<LegacySelsaNixManager>

  @JvmField var selsaNixBindingImplProvider: Provider<SelsaNixBindingImpl>

  @JvmField var selsaNixBindingProvider: Provider<InventoryBinding.SelsaNixBinding>

  @JvmField var ixbeVanBindingImplProvider: Provider<IxbeVanBindingImpl>

  @JvmField var ixbeVanBindingProvider: Provider<InventoryBinding.IxbeVanBinding>

  /**
   * The raw LoadingScreenFactory. Each get repeats the ServiceLoader lookup and may return null
   * when nothing is registered.
   */
  @JvmField var loadingScreenProvider: Provider<LoadingScreen>

  @JvmField var loadingScreenBindingImplProvider: Provider<LoadingScreenBindingImpl>

  @JvmField var loadingScreenBindingProvider: Provider<LoadingScreenBinding>

  @JvmField var largeScreenServiceProvider: Provider<LargeScreenService>

  @JvmField var inventoryBindingImplProvider: Provider<InventoryBindingImpl>

  @JvmField var inventoryBindingProvider: Provider<InventoryBinding>

  @JvmField var complianceBindingImplProvider: Provider<ComplianceBindingImpl>

  @JvmField var complianceBindingProvider: Provider<ComplianceBinding>

  @JvmField var authenticationBindingProvider: Provider<AuthenticationBinding>

  @JvmField var gameCenterBindingProvider: Provider<GameCenterBinding>

  @JvmField var fileManagerProvider: Provider<FileManager>

  @JvmField var shareProvider: Provider<ShareApi>

  @JvmField var fileManagerBindingImplProvider: Provider<FileManagerBindingImpl>

  @JvmField var fileManagerBindingProvider: Provider<FileManagerBinding>

  /**
   * Nullable because the speech recognition factory may yield no instance.
   */
  @JvmField var speechRecognitionProvider: Provider<SpeechRecognition?>

  @JvmField var speechRecognitionBindingImplProvider: Provider<SpeechRecognitionBindingImpl>

  @JvmField var speechRecognitionBindingProvider: Provider<SpeechRecognitionBinding>

  @JvmField var talkbackServiceProvider: Provider<TalkbackService>

  @JvmField var talkbackBindingImplProvider: Provider<TalkbackBindingImpl>

  @JvmField var talkbackBindingProvider: Provider<TalkbackBinding>

  @JvmField var permissionsBindingProvider: Provider<PermissionsBinding>

  @JvmField var displayObstructionsProvider: Provider<DisplayObstructions>

  /**
   * The same factory object goes to the display obstructions binding (as a local) and to the
   * country manager binding (through this field).
   */
  @JvmField var activityScopeProvider: Provider<ActivityScope>

  @JvmField var displayObstructionsBindingImplProvider: Provider<DisplayObstructionsBindingImpl>

  @JvmField var displayObstructionsBindingProvider: Provider<DisplayObstructionsBinding>

  @JvmField var notificationBindingImplProvider: Provider<NotificationBindingImpl>

  @JvmField var notificationBindingProvider: Provider<NotificationBinding>

  @JvmField var countryManagerBindingImplProvider: Provider<CountryManagerBindingImpl>

  @JvmField var countryManagerBindingProvider: Provider<CountryManagerBinding>

  @JvmField var userSupportServiceProvider: Provider<UserSupportService>

  @JvmField var userSupportBindingImplProvider: Provider<UserSupportBindingImpl>

  @JvmField var userSupportBindingProvider: Provider<UserSupportBinding>

  @JvmField var userStateProvider: Provider<UserState>

  @JvmField var userStateBindingImplProvider: Provider<UserStateBindingImpl>

  @JvmField var userStateBindingProvider: Provider<UserStateBinding>

  /**
   * Wrapped ActivityHandlerFactory, read once in inject.
   */
  @JvmField var largeScreenActivityHandlerProvider: Provider<LargeScreenActivityHandler>

  /**
   * Order matters here. Each factory captures the providers it is given, and Kotlin rejects
   * reading a field before it is assigned. So a provider must be created above every factory that
   * takes it, and a new binding has to be inserted after all of its dependencies.
   */
  init {
    engineBindingProvider = InstanceFactory.create(engineBinding)
    lifecycleOwnerProvider = InstanceFactory.create(lifecycleOwner)
    // These holder instances are reused below: messengerSchedulers also feeds the selsaNix manager
    // and inventory, and noOpTransition feeds billing and notifications.
    val messengerSchedulers = ProvideConfigFactory.Holder.instance
    val noOpTransition = ProvideNetworkFactory.Holder.instance
    val engineMessengerImplFactory =
      EngineMessengerImplFactory(engineBindingProvider, messengerSchedulers, lifecycleOwnerProvider, noOpTransition)
    engineMessengerImplProvider = engineMessengerImplFactory
    engineMessengerProvider = DoubleCheck.provider(engineMessengerImplFactory) as Provider<EngineMessenger>
    activityProvider = InstanceFactory.create(activity)
    // The cast lets the host-activity factory serve where a plain Activity provider is expected.
    val androidActivityFactory = FragmentActivityFactory(activityProvider) as Provider<Activity>
    androidActivityProvider = androidActivityFactory
    val lifecycleFactory = LifecycleFactory(activityProvider)
    lifecycleProvider = lifecycleFactory
    val uidSource = UidSource.InstanceHolder.INSTANCE
    val provideAnalytics = ProvideNewsServiceFactory.Holder.instance
    val purchaseNotifier = PurchaseNotifier.InstanceHolder.INSTANCE
    // The lambda reads AppServices.instance.mainDispatcher on each get, not during construction.
    // AppServices only has to be ready once a billing implementation is built.
    val provideConfig = Provider<CoroutineDispatcher> { AppServices.instance.mainDispatcher }
    val billingBindingImplFactory = BillingBindingImplFactory(
      lifecycleFactory, androidActivityFactory, noOpTransition, uidSource,
      engineMessengerProvider, provideAnalytics, purchaseNotifier, provideConfig
    )
    billingBindingImplProvider = billingBindingImplFactory
    // The billing factory is built with the wrapped messenger, so the messenger lines above must
    // stay ahead of it. The wrapped billing provider is what the ixbeNia and inventory factories
    // receive.
    billingBindingProvider = DoubleCheck.provider(billingBindingImplFactory) as Provider<BillingBinding>
    adInventoryProvider = DoubleCheck.provider(ActivityProviderFactory(activityProvider))
    ixbeNiaHostProvider = DoubleCheck.provider(IxbeNiaHostFactory(activityProvider))
    val ioDispatcher = ProvideIoDispatcherFactory.Holder.instance
    val ixbeNiaSettings = ProvideIxbeNiaSettingsFactory.InstanceHolder.INSTANCE
    val jsonParser = ProvideAdsServiceFactory.Holder.instance
    // Takes eight providers, including the wrapped billing and ad inventory, so it must follow
    // both.
    val ixbeNiaBindingImplFactory = IxbeNiaBindingImplFactory(
      androidActivityProvider, engineMessengerProvider, billingBindingProvider, adInventoryProvider,
      ixbeNiaHostProvider, ioDispatcher, ixbeNiaSettings, jsonParser
    )
    ixbeNiaBindingImplProvider = ixbeNiaBindingImplFactory
    ixbeNiaBindingProvider = DoubleCheck.provider(ixbeNiaBindingImplFactory) as Provider<IxbeNiaBinding>
    bannerLayoutProvider = DoubleCheck.provider(BannerLayoutFactory(androidActivityProvider))
    promoViewFactoryProvider = DoubleCheck.provider(PromoViewFactoryFactory(activityProvider, engineBindingProvider))
    // Holds the application context, not the activity. Only the loading screen presenter and
    // inventory factories take it.
    contextProvider = InstanceFactory.create(applicationContext)
    val selsaNixManagerFactory = SelsaNixManagerFactory(
      activityProvider, engineMessengerProvider, engineBindingProvider, messengerSchedulers, adInventoryProvider, ioDispatcher
    )
    selsaNixManagerProvider = selsaNixManagerFactory
    // The promo news manager is exposed as its legacy type only through this cached provider;
    // selsaNixManagerProvider itself builds a new manager each call.
    legacySelsaNixManagerProvider = DoubleCheck.provider(selsaNixManagerFactory) as Provider<LegacySelsaNixManager>
    // Built from the legacy-typed wrapped manager provider, not from selsaNixManagerProvider.
    val selsaNixBindingImplFactory = SelsaNixBindingImplFactory(
      engineMessengerProvider, legacySelsaNixManagerProvider, adInventoryProvider, ioDispatcher
    )
    selsaNixBindingImplProvider = selsaNixBindingImplFactory
    selsaNixBindingProvider =
      DoubleCheck.provider(selsaNixBindingImplFactory) as Provider<InventoryBinding.SelsaNixBinding>
    // The ixbeVan implementation comes from PromoViewFactory, using the wrapped banner layout,
    // messenger and ad inventory.
    val ixbeVanBindingImplFactory =
      PromoViewFactory(bannerLayoutProvider, engineMessengerProvider, adInventoryProvider)
    ixbeVanBindingImplProvider = ixbeVanBindingImplFactory
    ixbeVanBindingProvider =
      DoubleCheck.provider(ixbeVanBindingImplFactory) as Provider<InventoryBinding.IxbeVanBinding>
    val loadingScreenFactory = LoadingScreenFactory(activityProvider)
    loadingScreenProvider = loadingScreenFactory
    // The presenter factory is given the raw loadingScreenFactory, so every presenter it builds
    // triggers a new ServiceLoader lookup.
    val loadingScreenBindingImplFactory =
      LoadingScreenPresenterFactory(engineMessengerProvider, contextProvider, loadingScreenFactory)
    loadingScreenBindingImplProvider = loadingScreenBindingImplFactory
    loadingScreenBindingProvider =
      DoubleCheck.provider(loadingScreenBindingImplFactory) as Provider<LoadingScreenBinding>
    // Passed raw to the inventory factory, so each request goes back to the large-screen holder.
    val largeScreenServiceFactory = LargeScreenServiceFactory(activityProvider)
    largeScreenServiceProvider = largeScreenServiceFactory
    val inventoryConfig = ComponentFactory.Holder.instance
    // Takes fifteen providers, including the wrapped selsaNix, ixbeVan and loading screen bindings
    // and the large screen factory. That is why it sits after all of them.
    val inventoryBindingImplFactory = InventoryBindingImplFactory(
      activityProvider, adInventoryProvider, bannerLayoutProvider, messengerSchedulers, engineMessengerProvider,
      billingBindingProvider, provideAnalytics, inventoryConfig, promoViewFactoryProvider, contextProvider,
      selsaNixBindingProvider, ixbeVanBindingProvider, jsonParser, loadingScreenBindingProvider,
      largeScreenServiceFactory
    )
    inventoryBindingImplProvider = inventoryBindingImplFactory
    inventoryBindingProvider = DoubleCheck.provider(inventoryBindingImplFactory) as Provider<InventoryBinding>
    val complianceBindingImplFactory =
      ComplianceBindingImplFactory(androidActivityProvider, lifecycleOwnerProvider, engineMessengerProvider)
    complianceBindingImplProvider = complianceBindingImplFactory
    complianceBindingProvider = DoubleCheck.provider(complianceBindingImplFactory) as Provider<ComplianceBinding>
    // One settings instance shared by the authentication and game center factories.
    val signInSettings = ProvideAuthenticationFactory.Holder.instance
    // Authentication and game center keep only a wrapped provider; no raw implementation field
    // exists for them.
    authenticationBindingProvider = DoubleCheck.provider(
      AuthenticatedSessionFactory(activityProvider, engineMessengerProvider, signInSettings)
    ) as Provider<AuthenticationBinding>
    gameCenterBindingProvider = DoubleCheck.provider(
      ChatSessionFactory(activityProvider, engineMessengerProvider, signInSettings)
    ) as Provider<GameCenterBinding>
    val fileManagerFactory = FileManagerFactory(activityProvider)
    fileManagerProvider = fileManagerFactory
    // PresenterFactory serves as the share API provider and is passed raw to the file manager
    // binding factory.
    val preferencesFactory = PresenterFactory(activityProvider)
    shareProvider = preferencesFactory
    val fileManagerBindingImplFactory =
      FileManagerBindingImplFactory(fileManagerFactory, preferencesFactory, engineMessengerProvider, ioDispatcher)
    fileManagerBindingImplProvider = fileManagerBindingImplFactory
    fileManagerBindingProvider = DoubleCheck.provider(fileManagerBindingImplFactory) as Provider<FileManagerBinding>
    val speechRecognitionFactory = SpeechRecognitionFactory(activityProvider)
    speechRecognitionProvider = speechRecognitionFactory
    val speechRecognitionBindingImplFactory =
      SpeechRecognitionBindingImplFactory(engineMessengerProvider, speechRecognitionFactory)
    speechRecognitionBindingImplProvider = speechRecognitionBindingImplFactory
    speechRecognitionBindingProvider =
      DoubleCheck.provider(speechRecognitionBindingImplFactory) as Provider<SpeechRecognitionBinding>
    // The talkback service is wrapped before it reaches its binding factory. File manager, share
    // and speech recognition pass their raw factories instead.
    talkbackServiceProvider = DoubleCheck.provider(TalkbackServiceFactory(activityProvider))
    val talkbackBindingImplFactory = TalkbackBindingImplFactory(talkbackServiceProvider)
    talkbackBindingImplProvider = talkbackBindingImplFactory
    talkbackBindingProvider = DoubleCheck.provider(talkbackBindingImplFactory) as Provider<TalkbackBinding>
    permissionsBindingProvider = DoubleCheck.provider(
      PermissionBindingFactory(activityProvider, engineMessengerProvider, jsonParser)
    ) as Provider<PermissionsBinding>
    // ToolbarFactory supplies the DisplayObstructions consumed by the display obstructions binding
    // factory.
    val displayObstructionsFactory = ToolbarFactory(activityProvider)
    displayObstructionsProvider = displayObstructionsFactory
    val activityScopeFactory = ActivityScopeFactory(activityProvider)
    activityScopeProvider = activityScopeFactory
    val obstructionSettings = ProvideIoDispatcherFactory.Holder.instance
    val displayObstructionsBindingImplFactory = DisplayObstructionsBindingImplFactory(
      displayObstructionsFactory, jsonParser, engineMessengerProvider, activityProvider, activityScopeFactory,
      obstructionSettings
    )
    displayObstructionsBindingImplProvider = displayObstructionsBindingImplFactory
    displayObstructionsBindingProvider =
      DoubleCheck.provider(displayObstructionsBindingImplFactory) as Provider<DisplayObstructionsBinding>
    val notificationSettings = ComponentServiceFactory.Holder.instance
    val notificationBindingImplFactory = NotificationBindingImplFactory(
      activityProvider, engineMessengerProvider, provideAnalytics, jsonParser, notificationSettings, noOpTransition
    )
    notificationBindingImplProvider = notificationBindingImplFactory
    notificationBindingProvider = DoubleCheck.provider(notificationBindingImplFactory) as Provider<NotificationBinding>
    val countrySettings = ModelHolderFactory.Holder.instance
    // Receives the activityScopeProvider field, which holds the same factory already given to the
    // display obstructions binding.
    val countryManagerBindingImplFactory = CountryManagerBindingImplFactory(countrySettings, activityScopeProvider)
    countryManagerBindingImplProvider = countryManagerBindingImplFactory
    countryManagerBindingProvider =
      DoubleCheck.provider(countryManagerBindingImplFactory) as Provider<CountryManagerBinding>
    // ConsentFactory supplies the user support service, passed raw to its binding factory.
    val userSupportServiceFactory = ConsentFactory(activityProvider)
    userSupportServiceProvider = userSupportServiceFactory
    val userSupportBindingImplFactory = UserSupportBindingImplFactory(engineMessengerProvider, userSupportServiceFactory)
    userSupportBindingImplProvider = userSupportBindingImplFactory
    userSupportBindingProvider = DoubleCheck.provider(userSupportBindingImplFactory) as Provider<UserSupportBinding>
    val userStateFactory = UserStateFactory(activityProvider)
    userStateProvider = userStateFactory
    val userStateBindingImplFactory = UserStateBindingImplFactory(userStateFactory)
    userStateBindingImplProvider = userStateBindingImplFactory
    userStateBindingProvider = DoubleCheck.provider(userStateBindingImplFactory) as Provider<UserStateBinding>
    largeScreenActivityHandlerProvider = DoubleCheck.provider(ActivityHandlerFactory(activityProvider))
  }

  /**
   * Calls get on each wrapped provider and stores the result in the matching MainActivity field.
   * The activity's fields hold whatever those wrappers return, and a repeated inject asks them
   * again.
   */
  override fun inject(activity: MainActivity) {
    activity.engineMessenger = engineMessengerProvider.get()
    activity.ixbeNiaBinding = ixbeNiaBindingProvider.get()
    activity.adInventory = adInventoryProvider.get()
    activity.inventoryBinding = inventoryBindingProvider.get()
    // Analytics comes from AnalyticsLocator, not from a provider here. A null result throws
    // NullPointerException with the given message.
    val analytics = AnalyticsLocator.get()
    Objects.requireNonNull(analytics, "Cannot return null from a non-@Nullable @Provides method")
    activity.analytics = analytics
    activity.complianceBinding = complianceBindingProvider.get()
    // The billing platform is always DEFAULT for this component.
    activity.billingPlatform = BillingPlatform.DEFAULT
    activity.billingBinding = billingBindingProvider.get()
    // A static call on ComponentFactory, made on every inject.
    activity.appStateMetadataTracker = ComponentFactory.provideService()
    activity.authenticationBinding = authenticationBindingProvider.get()
    activity.gameCenterBinding = gameCenterBindingProvider.get()
    activity.bannerLayout = bannerLayoutProvider.get()
    // Navigation is resolved from the host activity, not the MainActivity parameter. Null fails
    // with NullPointerException.
    val navigation: Navigation = getNavigation(this.activity)
    Objects.requireNonNull(navigation, "Cannot return null from a non-@Nullable @Provides method")
    activity.navigation = navigation
    // The listener gets the inventory binding from a second get on the same wrapped provider, plus
    // the engineBinding field.
    val inventoryBinding = inventoryBindingProvider.get()
    activity.bannerVisibilityListener = BannerVisibilityListener(engineBinding, inventoryBinding)
    // Goes straight to PresenterFactory.create rather than the unscoped shareProvider
    // used by the file manager binding.
    activity.share = PresenterFactory.create(this.activity)
    activity.loadingScreenBinding = loadingScreenBindingProvider.get()
    activity.fileManagerBinding = fileManagerBindingProvider.get()
    activity.speechRecognitionBinding = speechRecognitionBindingProvider.get()
    activity.talkbackBinding = talkbackBindingProvider.get()
    activity.permissionsBinding = permissionsBindingProvider.get()
    activity.displayObstructionsBinding = displayObstructionsBindingProvider.get()
    activity.notificationBinding = notificationBindingProvider.get()
    activity.countryManagerBinding = countryManagerBindingProvider.get()
    activity.userSupportBinding = userSupportBindingProvider.get()
    activity.userStateBinding = userStateBindingProvider.get()
    val host = this.activity
    Objects.requireNonNull(host, "Cannot return null from a non-@Nullable @Provides method")
    activity.systemBarsController = SystemBarsController(host)
    activity.largeScreenActivityHandler = largeScreenActivityHandlerProvider.get()
    // Same lookup as getDisplayObstructions, but here the result is stored without the null check.
    activity.displayObstructionsStrategy = DisplayObstructionsProvider.forActivity(this.activity)
    val hostActivity = this.activity
    // Uses ActivityExtension's own class loader. Each implementation found is cast to Loadable,
    // which throws ClassCastException if the cast fails, and is loaded with the host activity
    // before it is counted.
    val iterator = ServiceLoader.load(ActivityExtension::class.java, ActivityExtension::class.java.classLoader).iterator()
    val list = ArrayList<Loadable>()
    while (iterator.hasNext()) {
      val loadable = iterator.next() as Loadable
      loadable.load(hostActivity)
      list.add(loadable)
    }
    // At most one implementation may be registered
    if (list.size > 1) {
      // Because load already ran inside the loop, two registrations are both loaded before this
      // throws. TextFormatter builds the message from the interface class and the given text.
      val message = TextFormatter.format(
        ActivityExtension::class.java,
        "Multiple implementations available when expecting only one for: '",
        '\''
      )
      throw IllegalStateException(message)
    }
    // No registration leaves activityExtension null; exactly one, with list.size 1, stores that
    // instance.
    activity.activityExtension = list.firstOrNull() as ActivityExtension?
  }

  /**
   * Resolved afresh from the host activity on each call, without going through
   * displayObstructionsProvider.
   */
  override fun getDisplayObstructions(): DisplayObstructions {
    val result = DisplayObstructionsProvider.forActivity(activity)
    return Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method")
  }

  /**
   * Each call asks SplashAdLoaderProvider for the host activity's loader. The interface's
   * startupProgress returns this same call.
   */
  override fun getSplashAdLoader(): SplashAdLoader {
    return SplashAdLoaderProvider.provide(activity)
  }
}
