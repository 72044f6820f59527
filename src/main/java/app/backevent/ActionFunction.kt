/*
 * Bundles many unrelated zero-argument actions behind one callable. The constructor stores a
 * target and an integer type, and invoke casts the target to the class that type expects before
 * running that branch. Callers must pair each type with a target of the matching class, or the
 * cast throws ClassCastException when invoke runs. Any type not listed, 10 included, falls to the
 * final branch, which expects a UserStateController. Branches return Unit, null or a computed
 * value such as SharedPreferences, a Boolean, a String, an Int or a Result, so callers must read
 * the result according to the type they used.
 */
package app.backevent

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import ads.inventory.AdInventoryImpl
import analytics.appsflyer.AppsFlyerExternalEventTracker
import app.services2.AppServices
import device.time.DeviceTimeImpl
import navigation.Destination as DialogSpec
import app.support.AppStoreRegion
import app.params.QueryParamsProvider
import loadingscreen.LoadingScreenBindingImpl
import navigation.NavigationProvider
import app.provider2.LoggerHolder
import app.splash.SplashSdkPrewarmer as WebViewProviderProbe
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.ixtenix.engine.ixbenia.data.IxbeNiaIconData
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.felis.userstate.UserStateController
import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.talkinggingerplayground.R
import java.util.Objects

/**
 * target is kept as Any? because each type casts it differently. type is never checked at
 * construction, so a bad pairing only shows up when invoke runs.
 */
class ActionFunction(@JvmField val target: Any?, @JvmField val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            // Type 1 returns the SharedPreferences object itself rather than Unit, opened in
            // private mode on the provider's context.
            1 -> (target as SharedPreferencesDataProvider).context
                .getSharedPreferences("O7CompliancePrivateHiddenPreferences", Context.MODE_PRIVATE)
            2 -> {
                val ixbeNia = target as IxbeNiaBindingImpl
                // When the inventory has no loaded icon ads, this returns null instead of Unit, so
                // callers can tell that no message was sent.
                val iconAds = ixbeNia.inventoryProvider.get().loadedIconAds()
                if (iconAds != null) {
                    val messenger = ixbeNia.messenger
                    // Each AdIconData is mapped to an IxbeNiaIconData that keeps adId, iconUrl and
                    // name. For example, three loaded ads give a three-item list, which
                    // parseAdIconData turns into the message payload.
                    val iconData = iconAds.map { data: AdIconData ->
                        IxbeNiaIconData(data.adId, data.iconUrl, data.name)
                    }
                    messenger.sendMessage(
                        "IxbeNiaPlugin",
                        "OnIxbeNiaIconAdsLoaded",
                        IxbeNiaBindingImpl.parseAdIconData(ixbeNia, iconData)
                    )
                    Unit
                } else {
                    null
                }
            }
            3 -> {
                val loadingScreen = target as LoadingScreenBindingImpl
                // The flag is set before the messenger is flushed and the close message is sent,
                // so anything reading dialogClosed after that message sees true.
                loadingScreen.dialogClosed.set(true)
                loadingScreen.messenger.flush()
                loadingScreen.messenger.sendMessage("NativeInterface", "_OnPostLoadingDialogClosed", "")
                // The extra _AASEnabled message is sent only when the context reports the China
                // store; otherwise only the close message goes out.
                if (AppStoreRegion.isChinaStore(loadingScreen.context)) {
                    loadingScreen.messenger.sendMessage("NativeInterface", "_AASEnabled", "true")
                }
                Unit
            }
            4 -> {
                // The target may be null here. A null target yields null; a present callback is
                // run and its own result is discarded in favour of Unit.
                val callback = target as (() -> Any?)?
                if (callback != null) {
                    callback()
                    Unit
                } else {
                    null
                }
            }
            5 -> {
                val inventory = target as AdInventoryImpl
                val callback = inventory.presenter
                // Without a presenter nothing is paused and null is returned.
                if (callback != null) {
                    callback.pause(inventory.activity)
                    Unit
                } else {
                    null
                }
            }
            // The Boolean comes from a resource, so its value depends on the resource variant
            // chosen for the current configuration.
            6 -> (target as AppsFlyerExternalEventTracker).requireContext().resources
                .getBoolean(R.bool.felis_appsflyer_fully_compliant)
            7 -> {
                val provider = target as QueryParamsProvider
                val resources = provider.context.resources
                // getIdentifier returns 0 when the package has no string resource of that name.
                // The next line turns that 0 into null instead of calling getString and failing.
                val identifier = resources.getIdentifier(
                    "o7inventory_implementation_version",
                    "string",
                    provider.context.packageName
                )
                if (identifier != 0) resources.getString(identifier) else null
            }
            8 -> {
                val deviceTime = target as DeviceTimeImpl
                // boot_count is read only on API 24 and up, and older devices get 0, so a 0 result
                // can mean either an old platform or a real count of zero. Settings.Global.getInt
                // without a default throws SettingNotFoundException if the setting is absent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Settings.Global.getInt(deviceTime.context.contentResolver, "boot_count")
                } else {
                    0
                }
            }
            9 -> {
                target as WebViewProviderProbe
                // reflectively loads the WebView provider; a failure is only logged
                val result = runCatching {
                    val webViewFactoryClass = Class.forName("android.webkit.WebViewFactory")
                    val getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider").apply { isAccessible = true }
                    // Passing null as the receiver calls the method as a static one. The
                    // runCatching Result holds either the provider or the thrown exception, and
                    // that Result itself is what invoke returns.
                    getProviderMethod.invoke(null)
                }
                if (result.exceptionOrNull() != null) LoggerHolder.getInstance()
                result
            }
            11 -> {
                (target as WebViewFragment).run {
                    // fragmentBinding must be non-null here or the !! throws. The loading view is
                    // made INVISIBLE rather than GONE, so it keeps its layout space while the
                    // WebView is shown.
                    fragmentBinding!!.loadingView.visibility = android.view.View.INVISIBLE
                    webView.visibility = android.view.View.VISIBLE
                }
            }
            else -> {
                // This default branch covers every unlisted type. It builds a confirmation dialog
                // from three string resources and navigates to it through the activity's
                // NavigationProvider.
                with(target as UserStateController) {
                    NavigationProvider.from(activity).run {
                        navigateToRoute(
                            DialogSpec.ConfirmationDialog(
                                title = activity.getString(R.string.fls_user_state_clean_data_fail_title),
                                message = activity.getString(R.string.fls_user_state_clean_data_fail_content),
                                positiveButton = activity.getString(R.string.fls_user_state_clean_data_fail_button)
                            ), 157
                        )
                    }
                }
                Unit
            }
        }
    }
}
