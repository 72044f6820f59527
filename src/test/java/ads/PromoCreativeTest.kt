package ads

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
        val dir = Robolectric.buildActivity(FragmentActivity::class.java).get().cacheDir.path + "/promocreatives"
        val url = Backend.url + "/promo/creative/cached.png?w=4&h=4"
        fun fetch(): ByteArray {
            var result: ByteArray? = null
            val loader = CreativeLoader().apply { cache = CachePool(6) }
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
        val downloads = { Backend.requests.count { it.path == "/promo/creative/cached.png" } }
        val before = downloads()
        val first = fetch()
        assertEquals(before + 1, downloads())
        assertArrayEquals(first, fetch())
        assertEquals(before + 1, downloads())
    }
}
