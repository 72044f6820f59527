package start

import android.app.Activity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start in its host, Robolectric: Android creates the Application and the providers from the manifest,
 * then the launcher activity starts. Prints what happened. README: "Start the app".
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            println("[start] backend stand-in: ${backend.Backend.start()}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("[start] application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("[start] no launcher activity in the manifest")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        ShadowLooper.idleMainLooper()
        println("[start] launcher: ${activity.javaClass.name}")
    }
}
