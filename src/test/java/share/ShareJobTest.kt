package share

import android.content.Intent
import android.net.Uri
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.funnetworks.util.FunnetworkFileProvider
import com.ixtenix.sabretooth.SabretoothApplication
import com.unity3d.player.UnityPlayer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartRunner
import testing.waitFor

@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class ShareJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            backend.Backend.start()
        }
    }

    /** J31: the engine's text and saved video go to the share sheet (one chooser), the video as a content URI of the app's share provider. */
    @Test
    fun textAndVideoReachTheShareSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val share = UnityPlayer.callActivity("getFileManager") as FileManagerBinding
        val started = shadowOf(activity)

        share.shareText("Game", "Play with me")
        val chooser = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "Play with me"), listOf(text.action, text.type, text.getStringExtra(Intent.EXTRA_TEXT)))

        val video = File(activity.cacheDir, "clip.mp4").apply { writeText("video") }
        share.shareVideo(video.path)
        waitFor { started.peekNextStartedActivity() != null }
        val sent = started.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("content", activity.packageName + ".o7share.fileprovider"), listOf(sent.data!!.scheme, sent.data!!.authority))
        // The app's own file provider serves it.
        assertTrue(activity.contentResolver.acquireContentProviderClient(sent.data!!)!!.use { it.localContentProvider is FunnetworkFileProvider })

        // A missing file is refused and the engine hears of it.
        share.shareVideo(File(activity.cacheDir, "missing.mp4").path)
        waitFor { "NativeInterface._OnShareFileError()" in UnityPlayer.getSentMessages() }
    }

    /** J31: the engine's logs go out by email with the log files attached, as content URIs of the app's share provider. */
    @Test
    fun logsGoOutByEmailWithTheirFiles() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val log = File(activity.filesDir, "game.log").apply { writeText("log") }
        UnityPlayer.callActivity("startSendingLogsViaEmail", "support@example.com", "Logs", "See the files", arrayOf(log.path))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf(activity.packageName + ".o7share.fileprovider"), files.map { it.authority })
        assertEquals("log", activity.contentResolver.openInputStream(files.single())!!.reader().readText())
    }

    /** J31: the game saves a video through its file manager binding, on the file manager plug-in the graph finds, and hears the result. */
    @Test
    fun gameSavesVideo() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val video = File(game.cacheDir, "clip.mp4").apply { writeText("video") }
        (UnityPlayer.callActivity("getFileManager") as FileManagerBinding).saveVideo(video.path)
        waitFor { "NativeInterface._OnSaveFileResult(true)" in UnityPlayer.getSentMessages() }
    }

    /** J31/J34: the engine's screenshot, marked with the app's icon and logo, goes to the share sheet as a JPEG of the share provider. */
    @Test
    fun screenshotReachesTheShareSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = shadowOf(activity)
        (UnityPlayer.callActivity("getFileManager") as FileManagerBinding).shareScreenshot()
        waitFor { started.peekNextStartedActivity() != null }
        val image = started.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(activity.packageName + ".o7share.fileprovider", "image/jpeg"), listOf(image.data!!.authority, image.type))
    }
}
