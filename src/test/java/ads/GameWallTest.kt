/*
 * Reuses the game activity from AdInventoryTest.game and casts its ixbeNia binding to
 * IxbeNiaBindingImpl, so the engine's calls can be made directly. Engine messages are filtered by
 * the "IxbeNiaPlugin." prefix. Open and closed states are read from the IxbeNiaView singleton and
 * from the fragment tagged "IxbeNia".
 */
package ads

import testing.waitFor
import com.ixtenix.engine.ixbenia.IxbeNiaBindingImpl
import com.unity3d.player.UnityPlayer
import gamewallcore.IxbeNiaView
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

/**
 * J22, the game wall, through the game activity's graph: the inventory's icon ads reach the engine as JSON once
 * loaded; the engine's ShowIxbeNia/HideIxbeNia open and close the wall on the game wall screen, and the player's back
 * press closes the open wall and tells the engine.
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
        val binding = game.ixbeNiaBinding as IxbeNiaBindingImpl
        // Returns every matching message of the whole run, not only those sent since this test
        // began.
        val sent = { call: String -> UnityPlayer.getSentMessages().filter { it.startsWith("IxbeNiaPlugin.$call(") } }

        waitFor { sent("OnIxbeNiaIconAdsLoaded").isNotEmpty() }
        // The first loaded message is both the failure text and the JSON checked for the icon
        // marker.
        assertTrue(sent("OnIxbeNiaIconAdsLoaded").first(), sent("OnIxbeNiaIconAdsLoaded").first().contains("placeholder-icon"))

        binding.ShowIxbeNia()
        // Open means the view reports open and the "IxbeNia" fragment's view is the very same
        // object as the singleton's layout.
        waitFor { IxbeNiaView.instance.isOpen() && game.supportFragmentManager.findFragmentByTag("IxbeNia")?.view === IxbeNiaView.instance.constraintLayout }
        binding.HideIxbeNia()
        waitFor { !IxbeNiaView.instance.isOpen() }

        binding.ShowIxbeNia()
        waitFor { IxbeNiaView.instance.isOpen() }
        // The back press goes through the activity. Exactly one CloseIxbeNia message must reach
        // the engine, and the wall must end closed.
        game.onBackPressed()
        waitFor { sent("CloseIxbeNia").size == 1 && !IxbeNiaView.instance.isOpen() }
    }
}
