/*
 * Runs the app's start end to end and prints each step instead of asserting anything. It prints
 * the application class, whether the published graph is ServiceLocator's, the launcher, the game
 * activity after the splash, and the requests the backend received. Before launching it marks the
 * network online. It builds the launcher from the manifest's launch intent, idles the main looper
 * after each activity, and polls for up to five seconds for the first request.
 */
package start

import android.app.Activity
import app.services2.AppServices
import felis.services.ServiceLocator
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.ixtenix.sabretooth.SabretoothApplication
import org.robolectric.shadows.ShadowLooper
import testing.markOnline

/**
 * The app's start in its host, Robolectric: Android creates the providers from the manifest (FelisInitProvider builds
 * and publishes the core graph), then the Application, then the launcher activity starts. Prints what happened.
 * README: "Start the app".
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class StartApp {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Started once before the class, so requests made during the start are recorded.
            println("[start] backend stand-in: ${backend.Backend.start()}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("[start] application: ${app.javaClass.name}")
        val graph = AppServices.instance
        println("[start] core graph built: ${graph.javaClass.name}, published through ServiceLocator: ${ServiceLocator.component === graph}")
        // The device is online: Robolectric's active network lacks the validated internet capability until told so.
        markOnline()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("[start] no launcher activity in the manifest")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Runs what the activity posted to the main looper during setup.
        ShadowLooper.idleMainLooper()
        println("[start] launcher: ${activity.javaClass.name}")
        // The splash hands over to the game activity once its animation has played.
        testing.nextAfterSplash(activity).let { next ->
            @Suppress("UNCHECKED_CAST")
            val game = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
            ShadowLooper.idleMainLooper()
            println("[start] game activity: ${game.javaClass.name}")
        }
        // What the app sent to the backend stand-in once started; the config is fetched in the background, so wait a little.
        val until = System.currentTimeMillis() + 5_000
        while (backend.Backend.requests.isEmpty() && System.currentTimeMillis() < until) {
            // Idling runs main-thread work that may issue requests; the sleep gives background
            // threads time to send theirs.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        backend.Backend.requests.forEach { println("[start] request: ${it.method} ${it.path}") }
    }
}
