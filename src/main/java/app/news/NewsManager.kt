/*
 * Coordinates one promo news session: it owns the current PromoContext, decides whether incoming
 * contexts are stale, and pushes ready and state updates to a NewsPlugin callback. start wires it
 * up: it adds the creative store to the registry, optionally wipes stored creatives, replays
 * cached data, then subscribes to further loads. Loaded JSON reaches subclasses through
 * onDataReceived, and processResponse and activate mark a context ready through dispatchState.
 * Stale checks compare contexts with currentRequest by identity, so setting a new request stops
 * replies for older ones. The lateinit fields must be set before start.
 */
package app.news

import android.content.Context
import creatives.CreativeRegistry
import ui.PromoOpenEvent
import ui.PromoShowEvent
import app.provider2.LoggerHolder
import app.talbevio.TalbeVioContext
import app.talbevio.TalbeVioData
import org.json.JSONObject
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import promo.PromoContext
import loader.CreativeLoader
import felis.services.ServiceLocator
import support.getPackageInfoCompat
import util.StreamUtils
import java.io.File
import java.util.Date

abstract class NewsManager : NewsLoadListener {
    lateinit var creativesPath: String
    lateinit var context: Context
    lateinit var registry: CreativeRegistry
    lateinit var creativeStore: CreativeStore
    lateinit var session: NewsGridData
    lateinit var scheduler: CreativeLoader
    
    /**
     * The last isReady that dispatchState accepted; dispatchState also reads it on the plugin's
     * previous and current managers.
     */
    @JvmField
    var ready = false
    
    @JvmField
    var currentRequest: PromoContext? = null
    
    @JvmField
    var callback: PromoCallback? = null
    
    override fun onNewsLoaded(cache: JSONObject?, date: Date?, save: Boolean) {
        onDataReceived(cache, date, save)
    }
    
    abstract fun onDataReceived(cache: JSONObject?, date: Date?, save: Boolean)
    
    open fun reset(isOld: Boolean) {
        if (isOld) {
            // With isOld the creatives folder is deleted; a failure is logged and otherwise
            // ignored.
            try {
                val creativesPath = resolveCreativesPath()
                FileUtils.deleteRecursively(File(creativesPath))
            } catch (err: Exception) {
                LoggerHolder.loggerInstance
                resolveCreativesPath()
            }
        }
        // Clearing currentRequest first makes dispatchState(null, false) match it (null === null),
        // so the callback receives a not-ready state.
        currentRequest = null
        dispatchState(null, false)
    }
    
    open fun resolveCreativesPath(): String {
        val context = context
        val dir = context.filesDir
        // Gives "<filesDir>/promocreatives".
        return File(dir.path, "promocreatives").path
    }
    
    open fun start(callback: PromoCallback?) {
        this.callback = callback
        creativesPath = resolveCreativesPath()
        // The registry's listener list is cast to a mutable list and guarded by locking on the
        // list itself.
        val listeners = registry.listeners as MutableList<Any?>
        synchronized(listeners) {
            listeners.add(creativeStore)
        }
        // The wipe runs before cached data is replayed, so the replayed data is the first thing
        // handled after the reset.
        if (session.clearFirst) {
            reset(true)
        }
        if (session.cache != null) {
            onDataReceived(session.cache, session.date, session.fresh)
        }
        val session = session
        // This manager subscribes only after the cached data has been delivered synchronously;
        // later loads arrive through onNewsLoaded.
        synchronized(session.loadListeners) {
            session.loadListeners.add(this)
        }
    }
    
    fun reportError(errorText: String) {
        // Each event is logged only when its analytics group is enabled; the detail event also
        // carries the whole session cache as text.
        val errorEvents = true
        if (errorEvents == ServiceLocator.getAnalytics().isGroupEnabled("promo-error")) {
            ServiceLocator.getAnalytics().logEvent(PromoShowEvent(errorText, ""))
            if (errorEvents == ServiceLocator.getAnalytics().isGroupEnabled("promo-error-details")) {
                ServiceLocator.getAnalytics().logEvent(PromoOpenEvent(errorText, "", session.cache.toString()))
            }
        }
    }
    
    open fun processResponse(h: PromoContext) {
        // Stale contexts are dropped without any report.
        if (!isCurrent(h)) {
            return
        }
        val newsPreparer = h.preparer as NewsPreparer
        if (newsPreparer.newsItems.size == 0) {
            LoggerHolder.loggerInstance
            reportError("no-valid-creatives")
            return
        }
        LoggerHolder.loggerInstance
        activate(h, null)
    }
    
    open fun activate(handhold: PromoContext, clickUrl: String?) {
        val data = handhold.data as PromoData2
        // The context's data is loaded into the creative store before the ready state is
        // dispatched.
        creativeStore.load(data, null)
        dispatchState(handhold, true)
    }
    
    open fun parseData(data: JSONObject?): PromoData2? {
        // Null data is reported as "data-missing" and yields null; otherwise parsing is left to
        // the registry.
        return if (data == null) {
            LoggerHolder.loggerInstance
            reportError("data-missing")
            null
        } else {
            registry.parse(data)
        }
    }
    
    open fun dispatchState(current: PromoContext?, isReady: Boolean): Boolean {
        // Returns false and leaves ready unchanged when current is not the current request;
        // otherwise it returns true, even with no callback set.
        return if (current !== currentRequest) {
            false
        } else {
            ready = isReady
            LoggerHolder.loggerInstance
            if (callback != null) {
                LoggerHolder.loggerInstance
                // The callback must be a NewsPlugin.Callback; the plugin's previous manager, when
                // ready, passes this call's flag to onReady.
                val playPausePlugin = callback as NewsPlugin.Callback
                val plugin = playPausePlugin.plugin
                val previousManager = plugin.previousManager
                if (previousManager != null && previousManager.ready) {
                    plugin.listener?.onReady(isReady)
                }
                val currentManager = playPausePlugin.plugin.currentManager
                if (currentManager != null) {
                    // Example state: {"ready":true}, plus a "placements" entry when the current
                    // manager's request is a TalbeVioContext whose data has placement policies. An
                    // exception while building it is logged, and whatever JSON was built so far is
                    // still sent.
                    val state = JSONObject()
                    try {
                        state.put("ready", currentManager.ready)
                        val manualContext = currentManager.currentRequest as TalbeVioContext?
                        if (manualContext != null) {
                            val managerData = manualContext.data as? TalbeVioData
                            if (managerData?.placementPolicies != null) {
                                val placements = managerData.placementPoliciesJson()
                                state.put("placements", placements)
                            }
                        }
                    } catch (e: Exception) {
                        LoggerHolder.loggerInstance
                    }
                    val json = state.toString()
                    playPausePlugin.plugin.listener?.onState(json)
                }
            }
            true
        }
    }
    
    /**
     * request currency check
     */
    open fun isCurrent(handhold: PromoContext?): Boolean {
        // With no current request, even a null handhold is not current.
        return if (currentRequest == null) {
            LoggerHolder.loggerInstance
            false
        } else if (handhold !== currentRequest) {
            LoggerHolder.loggerInstance
            false
        } else {
            true
        }
    }
    
    open fun checkAppsInstalled(data: PromoData2): Boolean {
        val n = data.items.size
        var counter = 0
        for (i in 0 until n) {
            // Each item must be a PromoItem.
            val promoItem = data.items[i] as PromoItem
            if (StreamUtils.isNotEmpty(promoItem.appId)) {
                val packageName = promoItem.appId
                val packageManager = context.packageManager
                // Any exception from the lookup leaves installed unchanged, and the item is not
                // counted.
                val info = runCatching { getPackageInfoCompat(packageManager, packageName, 1) }
                if (info.isSuccess) {
                    LoggerHolder.loggerInstance
                    promoItem.installed = true
                    ++counter
                }
            }
        }
        // Returns false when every item is installed, which includes an empty item list (0 == 0).
        // Example: with 3 items and 2 installed, it returns true.
        if (data.items.size == counter) {
            LoggerHolder.loggerInstance
            return false
        }
        return true
    }
    
    /**
     * Sends the state of the current request to the callback again (a creative's content changed).
     */
    open fun refresh(h: PromoContext): Boolean {
        // Sends the unchanged ready flag again; a stale context gets false.
        return dispatchState(h, ready)
    }

    /**
     * Precaching of a request ended without the creatives a waiting caller needed (NewsPreparer);
     * only the current request reports it.
     */
    open fun onNoData(h: PromoContext, type: ErrorType) {
        if (isCurrent(h)) {
            reportError(type.key)
        }
    }

    /**
     * Each constant carries the string passed to reportError.
     */
    enum class ErrorType(val key: String) {
        RequestFailed("request-failed")
    }

    companion object {
        @JvmField
        val TAG: Marker = MarkerFactory.getMarker("NewsManager")
    }
    
}
