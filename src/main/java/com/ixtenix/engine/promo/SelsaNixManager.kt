/*
 * Connects the engine to a news plugin. Calls from the engine open news pages on the UI thread,
 * and closes, cancels, readiness and placement data are reported back as messages addressed to
 * "SelsaNixPlugin". The dialogShowing flag pairs the engine start made when auto news opens with
 * one stop on the following close or cancel. Activity lifecycle callbacks keep the plugin's
 * foreground state in step and, on resume, show arrows or advance a pending auto-scroll. A
 * cross-promo observer is registered at construction and removed in onDestroy.
 */
package com.ixtenix.engine.promo

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import analytics.Analytics
import felis.services.ServiceLocator
import app.dispatch.HostActivity
import app.news.NewsInteractionHandler
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import app.news.PromoData2
import app.news.PromoHandler
import news.SelsaNixListener
import app.provider2.LoggerHolder
import support.getPackageInfoCompat
import fragments.NewsFragment
import overlay.FragmentBase
import ads.inventory.AdInventory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.core.config.Config
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.DefaultLifecycleObserver
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import promo.PromoContext
import selsanix.LegacySelsaNixManager
import ui.PromoReadyEvent
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

open class SelsaNixManager(
    private val activity: HostActivity,
    private val engineMessenger: EngineMessenger,
    private val engineBinding: EngineBinding,
    config: Config,
    private val ads: AdInventory,
    private val scope: CoroutineScope
) : LegacySelsaNixManager, SelsaNixListener, NewsSink, DefaultLifecycleObserver {

    /**
     * Only openZenmeVia sets this flag, and only onNewsClosed or onNativeDialogCancelled clears
     * it. Because both sides use compareAndSet, each startEngine is matched by at most one
     * stopEngine, even when several closes arrive.
     */
    private val dialogShowing = AtomicBoolean(false)

    companion object {
        private val logMarker: Marker = MarkerFactory.getMarker("SelsaNixManager")
    }

    internal val newsHelper = NewsPlugin(activity)

    private val crossPromoData = config.withConfig { getString() }
    /**
     * String.toBoolean ignores case, so "TRUE" enables cross promo. A null value becomes the text
     * "null" and disables it.
     */
    private val crossPromoObserver = Observer<String?> { newsHelper.isCrossPromoEnabled = it.toString().toBoolean() }

    init {
        // observeForever is tied to no lifecycle owner, so the observer stays registered until
        // onDestroy removes it.
        crossPromoData.observeForever(crossPromoObserver)
        // Follows the activity (news in the foreground, the pager on resume), as the activity's other parts do.
        activity.lifecycle.addObserver(this)
    }

    // --- Interface implementations ---
    override fun isCrossPromoEnabled(): Boolean {
        return false
    }

    override fun setTalbeVioImage(imgBase64: String?) {
        try {
            // Fails with NullPointerException when LoggerHolder holds no logger, and in that case
            // no message is sent.
            Objects.requireNonNull(LoggerHolder.getLoggerInstance())

            val updateTalbeVio = JSONObject()
            // A null image is sent as an empty "img" string. The readiness message that follows
            // then carries "false", so a null image sends {"img":""} and then "false".
            updateTalbeVio.put("img", imgBase64 ?: "")

            engineMessenger.sendMessage(
                "SelsaNixPlugin",
                "UpdateTalbeVioButton",
                updateTalbeVio.toString()
            )
            engineMessenger.sendMessage(
                "SelsaNixPlugin",
                "SetTalbeVioReady",
                (imgBase64 != null).toString()
            )
        } catch (e: JSONException) {
            Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        }

    }

    override fun onNativeDialogCancelled() {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        // The engine is stopped only if openZenmeVia started it. The cancel message below goes out
        // in either case.
        if (dialogShowing.compareAndSet(true, false)) {
            engineBinding.stopEngine()
        }
        engineMessenger.sendMessage("SelsaNixPlugin", "_NativeDialogCancelled", "")
    }

    override fun onZenmeViaReady(ready: Boolean) {
        // Reports the passed readiness only while the ad inventory's zenmeVia is not ready. When
        // it is ready, no message goes out.
        scope.launch {
            val zenmeViaReady = ads.zenmeVia.isReady()

            if (!zenmeViaReady) {
                engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", ready.toString())
            }
        }
    }

    override fun onNewsClosed(newsManager: NewsManager) {
        // Becomes "true" in the message when the closed manager is a FragmentBase or NewsFragment,
        // and "false" otherwise.
        val isOverlay = newsManager is FragmentBase || newsManager is NewsFragment

        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())

        if (dialogShowing.compareAndSet(true, false)) {
            engineBinding.stopEngine()
        }

        engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", isOverlay.toString())
    }


    override fun onPlacementsReady(placementData: String) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        if (placementData != null) {
            engineMessenger.sendMessage(
                "SelsaNixPlugin",
                "SetTalbeVioReadyForPlacements",
                placementData
            )
        }
    }

    override fun openZenmeVia() {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        // Opening auto news holds the engine once, as SelsaNixTask's open does; the close or cancel that clears the
        // flag lets it run again.
        if (dialogShowing.compareAndSet(false, true)) {
            engineBinding.startEngine()
        }
        // The engine start above runs on the calling thread, before the page opens on the UI
        // thread.
        activity.runOnUiThread { newsHelper.open(NewsModel.createFromZenmeVia(), this) }
    }

    override fun openTalbeVio() {
        activity.runOnUiThread {
            // Gives a null placement when no pager presenter exists.
            val placementId = newsHelper.pagerPresenter?.getCurrentPlacementId()
            newsHelper.open(NewsModel.createFromTalbeVio(placementId), this)
        }
    }

    override fun openTalbeVioOnPlacement(placement: String) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance())
        activity.runOnUiThread {
            newsHelper.open(NewsModel.createFromTalbeVioForPlacement(placement), this)
        }
    }

    override fun showInteraction(
        interaction: NewsInteractionHandler,
        newsContext: PromoContext,
        handler: PromoHandler
    ) {
        // Hands the click to the interaction along with the host activity, which serves as its
        // context.
        interaction.handleClick(newsContext, handler, activity)
    }

    override fun initNews() {
        activity.runOnUiThread { newsHelper.init() }
    }

    override fun onBackPressed() {
        activity.runOnUiThread { newsHelper.onBackPressed() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Compares the orientation declared in the manifest for the presenter's activity class
        // with the new configuration. Page arrows are enabled only when the two disagree.
        val presenter = newsHelper.pagerPresenter
        // Nothing to adjust when no pager or page is shown.
        val data = presenter?.currentPage ?: return

        val pm = presenter.activity.packageManager
        val packageInfo =
            getPackageInfoCompat(pm, presenter.activity.packageName, PackageManager.GET_ACTIVITIES)

        // Finds the manifest entry whose name matches the presenter's activity class.
        packageInfo.activities?.firstOrNull { it.name == presenter.activity.javaClass.name }
            ?.screenOrientation?.let { screenOrientation ->
                when {
                    (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                        // For example, an activity declared SCREEN_ORIENTATION_LANDSCAPE that is
                        // now in ORIENTATION_PORTRAIT gets arrows.
                        data.setArrowsEnabled(true)
                    }

                    (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                        data.setArrowsEnabled(true)
                    }

                    else -> {
                        // This covers a matching orientation and any other declared value, such as
                        // an unspecified one.
                        data.setArrowsEnabled(false)
                    }
                }
            } ?: throw NullPointerException()
    }

    override fun onStart(owner: LifecycleOwner) {
        // Between onStart and onStop the plugin counts as in the foreground.
        newsHelper.setInForeground(true)
    }

    override fun onResume(owner: LifecycleOwner) {
        with(newsHelper) {
            if (active) {
                // Logs a PromoReadyEvent on every resume while the plugin is active.
                ServiceLocator.analytics.logEvent(PromoReadyEvent())
            }
            pagerPresenter?.run {
                // A null promo context or data leaves arrows unchanged; non-promo data makes the cast
                // throw.
                if (promoContext?.let { it.data as PromoData2 }?.arrowsVisible == true) {
                    currentPage?.setArrowsVisible(true)
                }
                if (promoContext?.let { it.data as PromoData2 }?.autoScroll == true && currentPage?.pendingScroll == true) {
                    // Moves the pager forward one page, for example from item 2 to item 3.
                    viewPager.currentItem = viewPager.currentItem + 1
                    // Clearing the flag keeps later resumes from advancing again until a new
                    // scroll is pending.
                    currentPage?.pendingScroll = false
                }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        newsHelper.setInForeground(false)
    }

    override fun onPause(owner: LifecycleOwner) { // no-op
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes the observer registered in init, so the config data no longer holds this
        // manager.
        crossPromoData.removeObserver(crossPromoObserver)
    }

    override fun hideNews() {
        // Unlike the open calls, this hide request runs on the calling thread.
        newsHelper.requestHide()
    }

    override fun onNewsVisibilityChanged(visible: Boolean) { // no-op
    }
}
