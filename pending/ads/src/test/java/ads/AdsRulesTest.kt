// The creative-cache rule, to be added to src/test/java/ads/AdsRulesTest.kt (which holds the other two rules) once
// loader.CreativeLoader and cache.CachePool compile. It needs these imports beside that file's own:
// app.feedback.Callback, backend.Backend, cache.CachePool, loader.CreativeLoader,
// org.junit.Assert.assertArrayEquals, ads.AdInventoryTest.Companion.waitFor (or that file's own waitFor).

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
