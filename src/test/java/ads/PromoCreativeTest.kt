package ads

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.feedback.Callback
import backend.Backend
import cache.CachePool
import loader.CreativeLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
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
