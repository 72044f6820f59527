/*
 * Dispatches a one-argument callback to one of nine behaviors chosen by kind, casting owner and
 * argument to what each needs, so a wrong pairing throws ClassCastException. Branches report an
 * interstitial close, mark news not ready or reload it, set analytics config, deliver the
 * advertising id, fail a deferred, write text to a stream, grant a permission, and fit news-promo
 * buttons inside the display's safe area.
 */
package app.compliance.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import app.animation.NewsPromoController
import app.info.AdvertisingIdInfoManager
import app.info.EnvironmentInfo
import obstructions.DisplayObstructions
import performance.AppStateMetadataTracker
import app.permissions.PermissionState
import app.provider2.LoggerHolder
import app.settings.Analytics as AnalyticsConfig
import com.ixtenix.engine.inventory.InventoryResult
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import kotlinx.coroutines.CompletableDeferred
import selsanix.SelsaNixBindingImpl
import java.io.OutputStream

internal class NativeUiEventDispatcher(
    private val owner: Any,
    private val kind: Int,
) : (Any?) -> Any {
    override operator fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val providerId = arg as String
            (owner as FelisInventoryBinding).run {
                // Same order as the rewarded-close path: state change, dialog cancel, then an
                // "error" close result for the provider.
                appStateTracker.onAppStateChanged(AppStateMetadataTracker.Event.INTERSTITIAL_CLOSED)
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
                engineMessenger.sendMessage(
                    "NativeInterface",
                    "_OnInterstitialAdClosed",
                    jsonParser.toJson(InventoryResult::class.java, InventoryResult("error", providerId)),
                )
            }
        }
        1 -> (owner as SelsaNixBindingImpl).run { engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", "false") }
        2 -> (owner as SelsaNixManager).run { newsHelper.reload() }
        3 -> {
            val config = arg as AnalyticsConfig
            (owner as O7AnalyticsTracker).setO7AnalyticsConfig(config)
        }
        4 -> {
            val requester = arg as EnvironmentInfo.AdvertisingIdListener
            (owner as AdvertisingIdInfoManager).run { requester.onAdvertisingIdChanged(advertisingIdInfo) }
        }
        5 -> {
            val deferred = arg as CompletableDeferred<*>
            // The owner Throwable becomes the deferred's failure, so anyone awaiting it gets that
            // exception.
            deferred.completeExceptionally(owner as Throwable)
        }
        6 -> {
            val stream = arg as OutputStream
            val text = owner as String
            // use closes the writer and with it the underlying stream, so the caller cannot write
            // to that stream afterwards.
            stream.bufferedWriter().use { writer -> writer.write(text) }
        }
        7 -> {
            val result = arg as PermissionRequester.ResultCallback
            val permission = owner as Permission
            // Answers with GRANTED and true as the third field, with no prompt shown.
            result.onResult(PermissionRequester.PermissionRequestResult(permission, PermissionState.GRANTED, true))
        }
        else -> {
            val insets = arg as DisplayObstructions.SafeArea
            (owner as NewsPromoController).run {
                LoggerHolder.getLoggerInstance().debug("SafeArea insets: $insets")
                (closeButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(insets.left, insets.top + closeMargin, insets.right + closeMargin, bottomMargin)
                    // Reassigning layoutParams is what makes the button pick up the changed
                    // margins.
                    closeButton.layoutParams = this
                }
                (arrowLeftButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(insets.left, topMargin, rightMargin, bottomMargin)
                    arrowLeftButton.layoutParams = this
                }
                (arrowRightButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                    setMargins(leftMargin, topMargin, insets.right, bottomMargin)
                    arrowRightButton.layoutParams = this
                }
                Unit
            }
        }
    }
}
