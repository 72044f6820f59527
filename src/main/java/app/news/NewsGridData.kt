/*
 * load reads the cached config string and parses it. It keeps the JSON, its time stamp and its
 * freshness in public fields for the news managers, then notifies the listeners.
 */
package app.news

import android.content.Context
import android.content.SharedPreferences
import felis.services.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * The news data that the news managers share: the promo part of the remote config ("pc", dated by
 * its "gts"), whether it is newer than the last one seen, and the managers listening for it.
 */
class NewsGridData {
    @JvmField
    var context: Context? = null

    @JvmField
    var preferences: SharedPreferences? = null

    /** The app was updated since the last run. */
    @JvmField
    var appUpdated = false

    /** Managers drop their stored creatives on start. */
    @JvmField
    var clearFirst = false

    @JvmField
    var cache: JSONObject? = null

    @JvmField
    var date: Date? = null

    @JvmField
    var fresh = false

    @JvmField
    val loadListeners: MutableList<NewsLoadListener> = ArrayList()

    /**
     * Reads the remote config held now and hands it to the listeners (copied under the lock,
     * called outside it, so a listener may add or remove itself). A config without a time stamp
     * clears the data; fresh means newer than the last time stamp seen. Blocks until the config
     * cache is read: call it off the main thread.
     */
    fun load() {
        // A missing string or invalid JSON returns early, leaving the previous cache, date and
        // fresh untouched and telling nobody.
        val raw = runBlocking { ServiceLocator.config.getString() } ?: return
        val response = try {
            JSONObject(raw)
        } catch (e: JSONException) {
            return
        }
        val time = response.optLong("gts", 0)
        // Without a time stamp, listeners are not told and the stored last time stays as it was.
        if (time == 0L) {
            cache = null
            date = Date(0)
            fresh = false
            return
        }
        // Read before it is overwritten. Without preferences the last time is 0, so any positive
        // stamp counts as fresh and nothing is stored.
        val lastTime = preferences?.getLong("NewsGridDataProxy.Grid.LastTime", 0) ?: 0
        preferences?.edit()?.putLong("NewsGridDataProxy.Grid.LastTime", time)?.apply()
        cache = response
        date = Date(time)
        // Example: stored 100 and gts 150 gives fresh and stores 150; loading 150 again gives not
        // fresh.
        fresh = time > lastTime
        val notify = synchronized(loadListeners) { ArrayList(loadListeners) }
        for (listener in notify) {
            listener.onNewsLoaded(response, date, fresh)
        }
    }
}
