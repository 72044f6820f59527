/*
 * Parses hand-built JSON news configs with the parser classes directly, with no backend or
 * activity. creative builds one creative from an id, a position, a background, a click URL and an
 * optional button image. manualConfig holds five creatives at positions 3 to 7, two of them
 * missing an image, plus a show policy and placement policies. The rotation test builds a
 * NewsPreparer and a TalbeVioContext over the parsed data, then moves lastNextShownPosition to see
 * which creative TalbeVioPolicy picks.
 */
package ads

import app.ads.AdLoader
import app.ads.TypedAdFormat
import app.news.NewsPreparer
import app.obrazo.ZenmeViaConfig
import app.obrazo.ZenmeViaEvent
import app.obrazo.ZenmeViaFactory
import app.obrazo.ZenmeViaSourceSwitch
import app.talbevio.PlacementPolicy
import app.talbevio.ShowPolicy
import app.talbevio.TalbeVioButtonsPreparer
import app.talbevio.TalbeVioContext
import app.talbevio.TalbeVioCreativeData
import app.talbevio.TalbeVioData
import app.talbevio.TalbeVioParser
import app.talbevio.TalbeVioPolicy
import cache.CachePool
import loader.CreativeLoader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

/** J24: the legacy news configuration (manual "gC", auto "nC") as the news managers parse it, and the manual rotation. */
@RunWith(StartRunner::class)
class NewsRulesTest {

    /**
     * A null button leaves "btIU" out. A null background leaves "bckImgUrl" out too, because
     * JSONObject.put removes the key when the value is null.
     */
    private fun creative(id: String, pos: Int, button: String? = "http://127.0.0.1/b$id.png", background: String? = "http://127.0.0.1/$id.png") =
        JSONObject().put("id", id).put("pos", pos).put("bckImgUrl", background).put("clkUrl", "http://127.0.0.1/c/$id")
            .apply { if (button != null) put("btIU", button) }

    private fun manualConfig() = JSONObject()
        .put("id", "campaign")
        .put("sP", "none")
        .put("pP", org.json.JSONArray().put("pause").put("x"))
        .put("creatives", org.json.JSONArray()
            .put(creative("a", 3)).put(creative("nobutton", 4, button = null))
            .put(creative("b", 5)).put(creative("noimage", 6, background = null)).put(creative("c", 7)))

    @Test
    fun manualNewsKeepsOnlyCreativesThatCanShowAndReadsItsPolicies() {
        val data = TalbeVioParser().apply { delegate = TypedAdFormat(1) }.parse(manualConfig()) as TalbeVioData
        // The creatives missing a button or a background are dropped. The three kept get slots 0,
        // 1 and 2 in order, not their pos values.
        assertEquals(listOf("a", "b", "c"), data.items.map { it.creativeId })
        assertEquals(listOf(0, 1, 2), data.items.map { it.slot })
        // items[1] is "b", whose button URL the creative helper built from its id.
        assertEquals("http://127.0.0.1/bb.png", (data.items[1] as TalbeVioCreativeData).buttonImageUrl)
        assertEquals(ShowPolicy.NONE, data.showPolicy)
        assertEquals(listOf(PlacementPolicy.PAUSE), data.placementPolicies)
        assertEquals(app.news.PrecacheStrategy.ALL_ON_OPEN, data.precacheStrategy)
        // A configuration without policies rolls right on the default placement.
        val plain = TalbeVioParser().apply { delegate = TypedAdFormat(1) }.parse(JSONObject().put("creatives", org.json.JSONArray().put(creative("a", 1)))) as TalbeVioData
        assertEquals(ShowPolicy.ROLL_RIGHT, plain.showPolicy)
        assertEquals(listOf(PlacementPolicy.DEFAULT), plain.placementPolicies)
    }

    @Test
    fun autoNewsAndInterstitialNewsParseIntoTheirOwnTypes() {
        val auto = ZenmeViaSourceSwitch(0).apply { delegate = ZenmeViaFactory() }.parse(manualConfig())
        assertTrue(auto is ZenmeViaConfig)
        assertTrue(auto.items.all { it is ZenmeViaEvent })
        // No button image is asked of auto news creatives.
        assertEquals(4, auto.items.size)
        // With source switch 1 and TypedAdFormat(0), the same JSON parses into an AdLoader
        // instead.
        assertTrue(ZenmeViaSourceSwitch(1).apply { delegate = TypedAdFormat(0) }.parse(manualConfig()) is AdLoader)
    }

    @Test
    fun manualNewsShowsTheCreativeAfterTheLastOneShownAndWrapsAfterTheLast() {
        val data = TalbeVioParser().apply { delegate = TypedAdFormat(1) }.parse(manualConfig())
        val preparer = NewsPreparer().apply {
            newsData = data
            cache = CreativeLoader().apply { cache = CachePool(6) }
            placementKey = "/tmp/promocreatives"
            createLoaders()
        }
        val context = TalbeVioContext(data, preparer, TalbeVioButtonsPreparer())
        val policy = TalbeVioPolicy()
        // Nothing has been shown yet, so the current creative is the first one kept.
        assertEquals("a", policy.findCurrentCreative(context)!!.creativeData.creativeId)
        context.lastNextShownPosition = 5
        // With the last shown at pos 5 ("b"), the next is "c" at pos 7. At pos 7, the last
        // position, nothing follows and the result is null.
        assertEquals("c", policy.findCurrentCreative(context)!!.creativeData.creativeId)
        context.lastNextShownPosition = 7
        assertNull(policy.findCurrentCreative(context))
        // Rolling right, the first creative follows the last one; with show policy none it is always the first.
        (data as TalbeVioData).showPolicy = ShowPolicy.ROLL_RIGHT
        // Under ROLL_RIGHT, firstHandler gives "a", the creative that wraps around after "c".
        assertEquals("a", policy.firstHandler(context).creativeData.creativeId)
    }
}
