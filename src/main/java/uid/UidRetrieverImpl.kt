/*
 * Keeps one UID in memory under a lock and loads it lazily from the preferences store. Callers of
 * awaitUid that arrive before any UID is known wait on deferreds, and publishUid completes them
 * all at once. After register, the first created activity that is not LocalUidFileProviderActivity
 * launches a lookup. The lookup tries the local file first, then each provider in order. setUid
 * saves the new value, publishes it, tracks an analytics event and then notifies listeners on the
 * main dispatcher.
 */
package uid

import analytics.Analytics
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.provider2.LoggerHolder
import app.support.addSynchronized
import app.support.forEachSnapshot
import app.uid.LocalFileUidProvider
import app.uid.PreferencesUidStore
import app.uid.SaveUidCoroutine
import app.uid.UidProvider
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import javax.inject.Provider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory
import uid2.UidEvents

class UidRetrieverImpl internal constructor(
    retrieveChain: Provider<Array<UidProvider>>,
    private val prefsProvider: PreferencesUidStore,
    private val localFileProvider: LocalFileUidProvider,
    private val analytics: Analytics,
    private val scope: CoroutineScope,
    private val mainDispatcher: Provider<CoroutineDispatcher>,
) : UidRetriever {

    private val logger = LoggerHolder.getInstance()

    private val providers = retrieveChain
    private var cachedUid: String? = null
    private val deferreds = ArrayList<CompletableDeferred<String>>()
    private val uidListeners = ArrayList<UidRetriever.UidListener>()
    private val lock = Any()

    /**
     * The cache is filled from preferences on first read. While that stored value is null, every
     * read asks the store again.
     */
    override val uid: String?
        get() = synchronized(lock) {
            if (cachedUid == null) {
                cachedUid = prefsProvider.getStoredUid()
            }
            cachedUid
        }

    /**
     * Returns at once when a UID is known. Otherwise it queues a deferred that the next non-null
     * publishUid completes.
     */
    override suspend fun awaitUid(): String {
        uid?.let { return it }
        // Check again under the lock so a UID published in between is not missed
        val deferred = synchronized(lock) {
            uid?.let { return it }
            CompletableDeferred<String>().apply {
                deferreds.add(this)
            }
        }
        return deferred.await()
    }

    override fun addListener(listener: UidRetriever.UidListener) {
        uidListeners.addSynchronized(listener)
    }

    override fun register(application: Application) {

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            // Only the first matching activity does any work, because the callback unregisters
            // itself right after.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                // Returning before the unregister step keeps the callback registered, so the next
                // activity can still trigger retrieval.
                if (activity is LocalUidFileProviderActivity) return

                scope.launch {

                    // Retrieval is skipped when a UID is already cached or stored in preferences.
                    if (uid == null) {
                        logger.error(MarkerFactory.getMarker("UID"), ".onActivityCreated: Queued Retrieve UID")
                        publishUid(retrieveUid())
                    }
                }
                application.unregisterActivityLifecycleCallbacks(this)
            }
        })
    }

    override suspend fun setUid(uid: String) {

        val oldUid = this.uid

        // Setting the current value again does nothing: nothing is saved, tracked or sent to
        // listeners.
        if (uid == oldUid) return

        saveNewUid(uid)
        publishUid(uid)

        logger.error(MarkerFactory.getMarker("UID"), ".setUid: $uid, old: $oldUid")

        // A missing previous UID is sent as an empty string.
        analytics.track(event = UidEvents.UidChangedEvent(uid, oldUid ?: ""))

        withContext(mainDispatcher.get()) {
            uidListeners.forEachSnapshot { it.onUidChanged() }
        }


    }

    private suspend fun saveNewUid(newUid: String) {
        prefsProvider.saveUid(newUid)
        SaveUidCoroutine(localFileProvider, newUid).save()
    }

    /**
     * A null value is still cached, but only a non-null value releases waiters. The list is copied
     * and cleared under the lock, and the deferreds are completed outside it.
     */
    fun publishUid(uidValue: String?) {

        synchronized(lock) {
            cachedUid = uidValue
        }

        uidValue?.let {
            val deferredList = synchronized(lock) {
                ArrayList(deferreds).also {
                    deferreds.clear()
                }
            }
            deferredList.forEach {
                it.complete(uidValue)
            }
        }
    }

    /**
     * When the local file has a UID, it wins and is copied only to preferences. A provider's
     * result is instead saved to both preferences and the local file.
     */
    private suspend fun retrieveUid(): String? {
        
        val localFileUid = localFileProvider.provideUid()
        localFileUid?.let {

            prefsProvider.saveUid(localFileUid)

            return localFileUid
        }

        providers.get().forEach {

            val provideUid = it.provideUid()
            // An empty string is skipped like null, so the next provider in the chain gets its
            // turn.
            if (!provideUid.isNullOrEmpty()) {

                saveNewUid(provideUid)

                return provideUid
            }
        }

        // When no source has a UID, this throws IllegalStateException, which fails the coroutine
        // launched in register.
        error("UID must be returned from one of the providers")
    }
}
