package services

import android.app.Activity
import android.content.Intent
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J11: a sibling app asks for this app's UID file through the "<package>.UID" intent. */
@RunWith(StartRunner::class)
class UidTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun askForUid(): Pair<Int, Intent?> {
        val intent = Intent("${app.packageName}.UID").setType("text/plain")
        val activity = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java, intent).setup().get()
        val shadow = shadowOf(activity)
        return shadow.resultCode to shadow.resultIntent
    }

    @Test
    fun uidFileIsSharedAsAReadableContentUri() {
        File(app.filesDir, ".uid").writeText("uid-123")
        app.packageManager.queryIntentActivities(Intent("${app.packageName}.UID").setType("text/plain"), 0)
            .let { assertEquals(LocalUidFileProviderActivity::class.java.name, it.single().activityInfo.name) }

        val (code, result) = askForUid()

        assertEquals(Activity.RESULT_OK, code)
        assertEquals("${app.packageName}.o7uid.fileprovider", result!!.data!!.authority)
        assertEquals("uid-123", app.contentResolver.openInputStream(result.data!!)!!.reader().readText())
    }

    @Test
    fun withoutAUidFileTheRequestIsCancelled() {
        File(app.filesDir, ".uid").delete()

        val (code, result) = askForUid()

        assertEquals(Activity.RESULT_CANCELED, code)
        assertNull(result!!.data)
    }
}
