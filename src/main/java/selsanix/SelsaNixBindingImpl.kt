/*
 * Decides whether the two news kinds run through ad inventory or fall back to the legacy manager,
 * and reports the outcome to the engine as string messages. initNews runs both inventory loads in
 * one coroutine and switches to the legacy manager if either is not ready. The open methods check
 * readiness again, show inventory content when it loads, and otherwise initialize the legacy
 * manager once through the shared initialized flag, delegating to it on later calls.
 */
package selsanix

import android.content.res.Configuration
import app.compliance.callbacks.NativeUiEventDispatcher
import ads.inventory.AdInventory
import com.ixtenix.engine.inventory.InventoryBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import messaging.EngineMessenger
import org.json.JSONObject

class SelsaNixBindingImpl(
    internal val engineMessenger: EngineMessenger,
    private val legacySelsaNixManager: LegacySelsaNixManager,
    private val ads: AdInventory,
    internal val scope: CoroutineScope
) :
    InventoryBinding.SelsaNixBinding {

    // Set once the legacy promo news manager has been initialized as a fallback
    val initialized = AtomicBoolean(false)

    /**
     * Calls success only after the ready unit finishes loading; error runs only when it is not
     * ready.
     */
    private suspend fun checkDspZenmeVia(success: () -> Unit, error: (() -> Unit)?) {
        if (ads.zenmeVia.isReady()) {
            ads.zenmeVia.load(onLoad = { success() })
        } else {
            error?.invoke()
        }
    }

    private suspend fun checkDspTalbeVio(success: () -> Unit, error: (() -> Unit)?) {
        if (ads.talbeVio.isReady()) {
            ads.talbeVio.load(onLoad = { success() })
        } else {
            error?.invoke()
        }
    }
    /**
     * Returns readiness, not the load outcome, so initNews can fall back before loading finishes;
     * the engine gets "true" or "false" once the load settles.
     */
    internal suspend fun loadZenmeViaIfEnabledAndNotifyEngine(): Boolean {
        val isReady = ads.zenmeVia.isReady()
        if (isReady) {
            ads.zenmeVia.load({
                engineMessenger.sendMessage(
                    NEWS_PLUGIN_NAME,
                    NEWS_METHOD_SET_NEWS_READY,
                    true.toString()
                )
            }, {
                engineMessenger.sendMessage(NEWS_PLUGIN_NAME, NEWS_METHOD_SET_NEWS_READY, false.toString())
            })
        }
        return isReady
    }

    /**
     * A successful load passes the campaign name on, so a null or empty name still reports not
     * ready.
     */
    internal suspend fun loadTalbeVioIfEnabledAndNotifyEngine(): Boolean {
        val isReady = ads.talbeVio.isReady()
        if (isReady) {
            ads.talbeVio.load(
                onLoad = { updateTalbeVioButton( ads.talbeVio.getCampaignName()) },
                onFail = { updateTalbeVioButton(null) })
        }
        return isReady
    }

    /**
     * Null or empty marks the button not ready; otherwise a name like "spring" becomes
     * {"img":"spring"}, and the button is updated before being marked ready.
     */
    internal fun updateTalbeVioButton(string: String?) {
        if (string.isNullOrEmpty()) {
            engineMessenger.sendMessage(NEWS_PLUGIN_NAME, NEWS_METHOD_SET_MANUAL_NEWS_READY, false.toString())
            return
        }
        val json = JSONObject().apply { put("img", string) }
        engineMessenger.sendMessage(NEWS_PLUGIN_NAME, NEWS_METHOD_UPDATE_MANUAL_NEWS_BTN, json.toString())
        engineMessenger.sendMessage(NEWS_PLUGIN_NAME, NEWS_METHOD_SET_MANUAL_NEWS_READY, true.toString())
    }

    override fun reset() {
        legacySelsaNixManager.reset()
    }

    override fun initNews() {
        // The loads run one after another, and both are attempted even when the first is not
        // ready.
        scope.launch {
            val zenmeViaLoaded = loadZenmeViaIfEnabledAndNotifyEngine()
            val talbeVioLoaded = loadTalbeVioIfEnabledAndNotifyEngine()
            // Fall back to the legacy manager when either news type is unavailable
            if (!zenmeViaLoaded || !talbeVioLoaded) {
                // Setting the flag before legacy init makes later open calls delegate to the
                // legacy manager instead of initializing it again.
                initialized.set(true)
                legacySelsaNixManager.initNews()
            }
        }
    }

    override fun onBackPressed() {
        legacySelsaNixManager.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        legacySelsaNixManager.onConfigurationChanged(newConfig)
    }

    /**
     * Readiness is checked again here because it may have changed since initNews.
     */
    override fun openZenmeVia() {
        scope.launch {
            checkDspZenmeVia({
                ads.zenmeVia.show(
                    NativeUiEventDispatcher(this@SelsaNixBindingImpl, 1)::invoke,
                    NewsClosedCallback(this@SelsaNixBindingImpl, 0)::invoke,
                    NewsReadyCallback(this@SelsaNixBindingImpl, 0)::invoke
                )
            }, error = {
                if (!initialized.getAndSet(true)) {
                    // getAndSet guards this branch, so only the first failing open call
                    // initializes the legacy manager and reports news not ready.
                    legacySelsaNixManager.initNews()
                    engineMessenger.sendMessage(NEWS_PLUGIN_NAME, NEWS_METHOD_SET_NEWS_READY, false.toString())
                } else {
                    legacySelsaNixManager.openZenmeVia()
                }
            })
        }
    }

    /**
     * Follows the same path as openZenmeVia, but the first fallback clears the button through
     * updateTalbeVioButton(null).
     */
    override fun openTalbeVio() {
        scope.launch {
            checkDspTalbeVio({
                ads.talbeVio.show(
                    onClosed = NewsClosedCallback(this@SelsaNixBindingImpl, 1)::invoke,
                    onFail = NewsReadyCallback(this@SelsaNixBindingImpl, 1)::invoke
                )
            }, error = {
                if (!initialized.getAndSet(true)) {
                    legacySelsaNixManager.initNews()
                    updateTalbeVioButton(null)
                } else {
                    legacySelsaNixManager.openTalbeVio()
                }
            })
        }
    }

    override fun openTalbeVioOnPlacement(placement: String) {
        legacySelsaNixManager.openTalbeVioOnPlacement(placement)
    }

    companion object {
        private const val NEWS_PLUGIN_NAME = "SelsaNixPlugin"
        private const val NEWS_METHOD_SET_NEWS_READY = "SetNewsReady"
        /**
         * The manual-news methods use the TalbeVio engine method names.
         */
        private const val NEWS_METHOD_SET_MANUAL_NEWS_READY = "SetTalbeVioReady"
        private const val NEWS_METHOD_UPDATE_MANUAL_NEWS_BTN = "UpdateTalbeVioButton"
    }

}
