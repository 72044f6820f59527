/*
 * Checks the creative loader's caching against the backend. Each fetch builds a fresh
 * CreativeLoader and CachePool but uses the same directory under the app's cacheDir, so a later
 * fetch can only skip the network through files on disk. Downloads are counted by path in the
 * backend's request log, relative to the count before the test. The second test reuses one handler
 * to see which waiting callback hears which load.
 */
package ads

import testing.awaitMain
import testing.waitFor
import androidx.fragment.app.FragmentActivity
import app.feedback.Callback
import backend.Backend
import cache.CachePool
import loader.CreativeLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner

/** J24 through the app's start: a promo creative is downloaded from the backend once, then served from its cache. */
@RunWith(StartRunner::class)
class PromoCreativeTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun aCreativeIsDownloadedOnceThenServedFromTheCache() {
        // The activity is only built, not set up, to reach the app's cache directory.
        val dir = Robolectric.buildActivity(FragmentActivity::class.java).get().cacheDir.path + "/promocreatives"
        val url = Backend.url + "/promo/creative/cached.png?w=4&h=4"
        fun fetch(): ByteArray {
            var result: ByteArray? = null
            val loader = CreativeLoader().apply { cache = CachePool(6) }
            // The false argument asks for no reload. onError rethrows the loader's exception.
            loader.getHandler(url, dir).prepare(object : Callback<ByteArray> {
                override fun onStarted() {}
                override fun onSuccess(data: ByteArray) {
                    result = data
                }
                override fun onCancelled() {}
                override fun onError(e: Exception) = throw e
            }, false)
            waitFor { result != null }
            return result!!
        }
        // Requests are matched on the path alone, so the size query does not affect the count.
        val downloads = { Backend.requests.count { it.path == "/promo/creative/cached.png" } }
        val before = downloads()
        val first = fetch()
        // The first fetch makes exactly one request.
        assertEquals(before + 1, downloads())
        // A fresh loader returns the same bytes, and no new request is made.
        assertArrayEquals(first, fetch())
        assertEquals(before + 1, downloads())
    }

    @Test
    fun aCallerThatWaitedForALoadHearsItOnceNotAgainOnTheNextLoad() {
        val dir = Robolectric.buildActivity(FragmentActivity::class.java).get().cacheDir.path + "/promocreatives"
        val handler = CreativeLoader().apply { cache = CachePool(6) }.getHandler(Backend.url + "/promo/creative/waited.png?w=4&h=4", dir)
        val heard = mutableListOf<String>()
        fun callback(name: String) = object : Callback<ByteArray> {
            override fun onStarted() {}
            override fun onSuccess(data: ByteArray) {
                heard += name
            }
            override fun onCancelled() {}
            override fun onError(e: Exception) = throw e
        }
        handler.prepare(callback("first"), false)
        waitFor { heard == listOf("first") }
        // Asked again once it is ready: this caller waits for the next load, and hears that one only.
        handler.prepare(callback("waiting"), false)
        // The reload (true) starts a new load. The final order shows "reload" is heard before the
        // waiting caller.
        handler.prepare(callback("reload"), true)
        waitFor { heard.size == 3 }
        handler.prepare(callback("second reload"), true)
        waitFor { "second reload" in heard }
        // Lets the main looper run a little longer to catch any extra callback. The list must hold
        // exactly these four names in this order, so "waiting" is not heard again on the second
        // reload.
        awaitMain(4) { heard.size > 4 }
        assertEquals(listOf("first", "reload", "waiting", "second reload"), heard)
    }
}
