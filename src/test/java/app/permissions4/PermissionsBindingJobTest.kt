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
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next: Intent = shadowOf(splash).nextStartedActivity
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        ShadowLooper.idleMainLooper()

        (UnityPlayer.callActivity("getPermissions") as PermissionsBinding).requestCrucialPermission("microphone", true, true)
        ShadowLooper.idleMainLooper()

        val sent = UnityPlayer.getSentMessages().filter { it.contains("Permission") || it.contains("DialogCancelled") }
        assertEquals(
            listOf("NativeInterface._OnPermissionRequestResult({\"microphone\":0})", "NativeInterface._NativeDialogCancelled()"),
            sent.takeLast(2),
        )
    }
}
