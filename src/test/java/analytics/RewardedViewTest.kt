/*
 * Runs a rewarded ad through the real game activity under StartRunner and checks that closing it
 * counts one view in the app's preferences. The steps have to go in order: load, wait for the
 * engine to be told the ad loaded, show, dismiss the placeholder dialog, wait for the closed
 * message, and then wait for the counter.
 */
package analytics

import app.services2.AppServices
import backend.Backend
import com.ixtenix.felis.MainActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import start.StartRunner
import testing.markOnline
import testing.waitFor

/**
 * J13 rewarded-video milestones through the start: the game shows a rewarded ad (the mediation stand-in's placeholder);
 * its close reaches the engine and counts one rewarded view for the external trackers.
 */
@RunWith(StartRunner::class)
class RewardedViewTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun closedRewardedAdCountsAView() {
        markOnline()
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Checks whether any message sent to the engine starts with the given NativeInterface
        // method name and an open parenthesis.
        val sent = { method: String -> UnityPlayer.getSentMessages().any { it.startsWith("NativeInterface.$method(") } }
        game.inventoryBinding.loadRewardedAd()
        waitFor { sent("_OnRewardedVideoAdLoaded") }
        game.inventoryBinding.showRewardedAd()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Dismissing the placeholder dialog closes the ad, which sends _OnRewardedAdClosed.
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { sent("_OnRewardedAdClosed") }
        // The count is written asynchronously after the close, so the test waits for it before
        // asserting.
        waitFor { AppServices.instance.preferences.getInt("videoCount", 0) == 1 }
        assertEquals(1, AppServices.instance.preferences.getInt("videoCount", 0))
    }
}
