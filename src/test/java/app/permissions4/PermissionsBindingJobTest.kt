/*
 * Runs the permission flow through the real start with the test backend. The engine takes
 * PermissionsBinding from the game activity and calls requestCrucialPermission. A permission
 * already granted is answered at once with result 0, followed by a dialog-closed message. One not
 * yet granted goes through the explanation dialog and then the system request. The player's grant
 * then reaches the engine as the same JSON result, keyed by the engine's permission name.
 */
package app.permissions4

import android.Manifest
import android.content.Intent
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.SplashActivity
import com.ixtenix.engine.permissions.PermissionsBinding
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.StartRunner

/** J29 through the game activity: the engine's permission binding, bound by the activity's start. */
@RunWith(StartRunner::class)
class PermissionsBindingJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            backend.Backend.start()
        }
    }

    /**
     * A permission the player already granted is answered GRANTED (ordinal 0) with no dialog, and the engine is then
     * told that no dialog is open. (Checked in a scratch build with a recording Navigation: both messages, in order.)
     */
    @Test
    fun grantedPermissionIsAnsweredWithoutADialog() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Launching SplashActivity with the launcher intent, then building MainActivity from the
        // intent it hands on, follows the app's real start, so the binding is in place when the
        // engine asks.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val next: Intent = testing.nextAfterSplash(splash)
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        ShadowLooper.idleMainLooper()

        // Messages before this point belong to startup and are dropped before filtering.
        val from = UnityPlayer.getSentMessages().size
        (UnityPlayer.callActivity("getPermissions") as PermissionsBinding).requestCrucialPermission("microphone", true, true)
        ShadowLooper.idleMainLooper()

        // Filtering keeps only permission and dialog messages, so unrelated engine traffic can't
        // break the order check.
        val sent = UnityPlayer.getSentMessages().drop(from).filter { it.contains("Permission") || it.contains("DialogCancelled") }
        assertEquals(
            listOf("NativeInterface._OnPermissionRequestResult({\"microphone\":0})", "NativeInterface._NativeDialogCancelled()"),
            sent,
        )
    }

    /** A permission not granted yet: the explanation dialog, once closed, leads to the system request; the player's yes reaches the engine. */
    @Test
    fun explainedPermissionGrantedByThePlayerReachesTheEngine() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        (UnityPlayer.callActivity("getPermissions") as PermissionsBinding).requestCrucialPermission("microphone", true, true)
        ShadowLooper.idleMainLooper()
        // Popping the navigation back stack closes the explanation dialog, and closing it is what
        // leads to the system permission request.
        game.navigation.popBackStack()
        ShadowLooper.idleMainLooper()

        val asked = shadowOf(game).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The grant is recorded in the shadow before the result callback, so a permission check
        // made while handling the result sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val from = UnityPlayer.getSentMessages().size
        // The result is delivered with the request code and names the activity actually asked for,
        // as the system would deliver them.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("NativeInterface._OnPermissionRequestResult({\"microphone\":0})"),
            UnityPlayer.getSentMessages().drop(from).filter { it.contains("Permission") })
    }
}
