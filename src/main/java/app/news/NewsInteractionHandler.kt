/*
 * Turns user interaction with promo creatives into analytics events, tracking requests and browser
 * launches. Each handler first asks the manager whether the PromoContext is still the current
 * request and returns that flag. handleClick, handleLoaded, handleFailure and handleShow send
 * their events and URL requests whether or not it is current. shownMask, a per-slot bit set, lets
 * handleShow send each slot's impression URL once, and handleLoaded and handleFailure clear it
 * together with active. manager and tracker are lateinit and must be set before any handler runs.
 */
package app.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import appservice.AppPromoListener
import appservice.AppPromoService
import ui.PromoOpenEvent
import ui.PromoReadyEvent
import ui.PromoShowEvent
import app.compat2.ImageExecutor
import app.provider2.LoggerHolder
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import promo.PromoContext
import felis.services.ServiceLocator
import util.StreamUtils
import java.util.ServiceLoader

open class NewsInteractionHandler : Any() {
    @JvmField
    var active = false
    
    @JvmField
    var shownMask = 0
    
    lateinit var manager: NewsManager
    
    lateinit var tracker: CreativeStore
    
    @JvmField
    var enabled = false
    
    @JvmField
    var pendingUrl: String? = null
    
    open fun handleClick(h: PromoContext, k: PromoHandler, context: Context): Boolean {
        LoggerHolder.loggerInstance
        // Throws IllegalArgumentException when k is not among the preparer's newsItems; the
        // returned index is not used.
        indexOfHandler(h, k)
        val current = manager.isCurrent(h)
        val promoItem = k.item
        this.active = (h.data as PromoData2).active
        tracker.trackClick(h, k, current)
        // The content-type suffix is video only when a video exists and reports ready; otherwise
        // it is static.
        val format = if (k.video != null && k.video!!.isReady) "&cT=video" else "&cT=static"
        // Example: a clickUrl of "c?id=7" with a ready video gives "c?id=7&cT=video".
        val roadblockId = String.format("%s%s", *arrayOf<Any?>(promoItem.clickUrl, format))
        val actionUrl = promoItem.actionUrl
        // With an action URL, the click URL is only requested in the background and the user is
        // sent to the action URL; without one, the click URL itself is opened.
        if (StreamUtils.isNotEmpty(actionUrl)) {
            LoggerHolder.loggerInstance
            ImageExecutor.network.execute(UrlRequestTask(this, roadblockId, "Error in click response"))
            openUrl(actionUrl, context)
        } else {
            openUrl(roadblockId, context)
        }
        return current
    }
    
    open fun handleLoaded(h: PromoContext): Boolean {
        LoggerHolder.loggerInstance
        val current = manager.isCurrent(h)
        this.active = false
        this.shownMask = 0
        val campaignId = tracker.getPlacement()
        val placementId = (h.data as PromoData2).id
        LoggerHolder.loggerInstance
        val svc = ServiceLocator
        // The first event field is 1 when the context is current and 0 otherwise; the campaign id
        // comes from the tracker and the placement id from the context data.
        svc.getAnalytics().track(PromoReadyEvent(
                if (current) 1L else 0L,
                campaignId,
                placementId.toString()))
        return current
    }
    
    /**
     * Assumes a NewsPreparer with at least one item; an empty list makes the index access throw.
     */
    open fun firstHandler(h: PromoContext): PromoHandler {
        val newsPreparer = h.preparer as NewsPreparer
        return newsPreparer.newsItems[0]
    }
    
    open fun openUrl(url: String?, context: Context?) {
        LoggerHolder.loggerInstance
        val intent = Intent(Intent.ACTION_VIEW)
        // Any exception while parsing the URL or starting the activity, including a null context,
        // is caught, and the call then does nothing.
        try {
            intent.data = Uri.parse(url)
            context!!.startActivity(intent)
        } catch (err: Exception) {
        }
    }
    
    open fun handleFailure(h: PromoContext): Boolean {
        LoggerHolder.loggerInstance
        val current = manager.isCurrent(h)
        this.active = false
        this.shownMask = 0
        val campaignId = tracker.getPlacement()
        val placementId = (h.data as PromoData2).id
        LoggerHolder.loggerInstance
        val svc = ServiceLocator
        svc.getAnalytics().track(PromoOpenEvent(
                if (current) 1L else 0L,
                campaignId,
                placementId.toString()))
        // lockHandle runs on the background executor, off the calling thread.
        ImageExecutor.background.execute {
            h.lockHandle()
        }
        return current
    }
    
    open fun indexOfHandler(h: PromoContext, k: PromoHandler): Int {
        val newsPreparer = h.preparer as NewsPreparer
        val indexOf = newsPreparer.newsItems.indexOf(k)
        // checkArgument throws IllegalArgumentException with the formatted message when indexOf is
        // -1.
        com.google.android.gms.common.internal.Preconditions.checkArgument(indexOf != -1, String.format("Handler %s not found in context %s", k, h))
        return indexOf
    }
    
    open fun handleShow(h: PromoContext, k: PromoHandler): Boolean {
        LoggerHolder.loggerInstance
        indexOfHandler(h, k)
        val current = manager.isCurrent(h)
        val ctx = manager.context
        // Loads the optional app promo service; at most one implementation may be registered
        val iterator = ServiceLoader.load(AppPromoService::class.java, AppPromoService::class.java.classLoader).iterator()
        val services = ArrayList<AppPromoService>()
        while (iterator.hasNext()) {
            val service = iterator.next()
            service.load(ctx)
            services.add(service)
        }
        if (services.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '" +
                    AppPromoService::class.java.name + '\'')
        }
        // With no implementation, no app-promo notification is sent; the cast requires the item to
        // be a PromoItem.
        services.firstOrNull()?.onAppPromoShown((k.item as PromoItem).appId, object : AppPromoListener {})
        this.active = false
        val campaignId = tracker.getPlacement()
        // Here the placement id is the item's creative id, not the context data id used by the
        // load and failure events.
        val placementId = k.item.creativeId
        LoggerHolder.loggerInstance
        val svc = ServiceLocator
        svc.getAnalytics().track(PromoShowEvent(
                if (current) 1L else 0L,
                campaignId,
                placementId.toString()))
        ImageExecutor.background.execute {
            h.lockHandle(k)
        }
        val format = if (k.video != null && k.video!!.isReady) "&cT=video" else "&cT=static"
        val promoItem = k.item
        if (StreamUtils.isNotEmpty(promoItem.impressionUrl)) {
            // Example: slot 3 gives bit 8, and once it is set, later shows of slot 3 send no
            // impression until the mask is cleared. Int shl uses only the low five bits of the
            // slot, so slot 35 also maps to bit 8.
            val bit = 1 shl promoItem.slot
            if ((shownMask and bit) != bit) {
                val impressionUrl = StringBuilder(promoItem.impressionUrl)
                        .append(format)
                        .toString()
                LoggerHolder.loggerInstance
                ImageExecutor.network.execute(UrlRequestTask(this, impressionUrl, "Error in impression response"))
                // The bit is set once the request is queued, without waiting for it to succeed.
                shownMask = shownMask or bit
            }
        }
        return current
    }
    
    /**
     * A shown creative's image loaded or failed anew: it is prepared again (a failed one is retried) and the
     * precaching goes on, off the calling thread; returns whether the context is still the current request.
     */
    open fun handleContentChanged(h: PromoContext, k: PromoHandler): Boolean {
        indexOfHandler(h, k)
        val current = manager.isCurrent(h)
        if (current) {
            ImageExecutor.background.execute {
                h.lockHandle(k)
            }
        }
        return current
    }

    /**
     * The creative to show first for the context (the pager scrolls to it).
     */
    fun getHandler(h: PromoContext): PromoHandler = firstHandler(h)

    /**
     * Returns its argument unchanged.
     */
    open fun identityUrl(url: String?): String? {
        return url
    }
    
    companion object {
        @JvmField
        val TAG: Marker = MarkerFactory.getMarker("NewsInteraction")
    }
}
