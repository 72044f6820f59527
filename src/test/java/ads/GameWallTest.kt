package ads

import testing.waitFor
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.unity3d.player.UnityPlayer
import gamewallui.IxbeNiaWall
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

/**
 * J22, the game wall, through the game activity's graph: the engine's ShowIxbeNia/HideIxbeNia open and close the wall
 * (the game wall UI found for the activity), and its icon ads reach the engine as JSON once loaded.
 */
@RunWith(StartRunner::class)
class GameWallTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            backend.Backend.start()
        }
    }

    @Test
    fun engineOpensAndClosesTheWallAndGetsTheIconAds() {
        val game = AdInventoryTest.game()
        game.adInventory.initInventory(adsPersonalized = true, testMode = true, adProviderProxyFactories = emptyList())
        val binding = game.ixbeNiaBinding as IxbeNiaBindingImpl
        val wall = binding.host as IxbeNiaWall

        binding.ShowIxbeNia()
        waitFor { wall.isShown }
        binding.HideIxbeNia()
        waitFor { !wall.isShown }

        binding.LoadIxbeNiaIconAds()
        waitFor { UnityPlayer.getSentMessages().any { it.startsWith("IxbeNiaPlugin.OnIxbeNiaIconAdsLoaded(") } }
        val sent = UnityPlayer.getSentMessages().first { it.startsWith("IxbeNiaPlugin.OnIxbeNiaIconAdsLoaded(") }
        assertTrue(sent, sent.contains("placeholder-icon"))
    }
}
