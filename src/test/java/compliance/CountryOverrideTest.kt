/*
 * Starts the backend and the game activity, then has the game call setUserCountryCodeOverride
 * through UnityPlayer.callActivity. It waits for an evaluate request whose hC parameter is the new
 * country, reads the override back through the same channel, and checks that a config request
 * carried the country as cC.
 */
package compliance

import backend.Backend
import com.ixtenix.felis.MainActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import testing.awaitMain
import testing.markOnline

/**
 * J17 country override through the start: the game sets the user's country (CountryManagerBinding -> CountryManager),
 * the config is fetched again with it, and compliance is evaluated for that country.
 */
@RunWith(StartRunner::class)
class CountryOverrideTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun userCountryReachesConfigAndCompliance() {
        markOnline()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // True once any evaluate request so far has carried the given home country.
        val evaluatedFor = { country: String ->
            Backend.requests.any { it.path == "/rest/compliance/v1/evaluate" && it.query["hC"] == country }
        }
        // The first evaluation is awaited before the override, so a later DE request can only come
        // from it.
        awaitMain(300) { Backend.requests.any { it.path == "/rest/compliance/v1/evaluate" } }

        UnityPlayer.callActivity("setUserCountryCodeOverride", "DE")
        awaitMain(300) { evaluatedFor("DE") }
        assertEquals("DE", UnityPlayer.callActivity("getUserCountryCodeOverride"))
        assertTrue(Backend.requests.any { it.path == "/rest/talkingFriends/v5" && it.text.contains("\"cC\":\"DE\"") })
        assertTrue(evaluatedFor("DE"))
    }
}
