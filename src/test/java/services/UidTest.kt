/*
 * Covers both sides of UID sharing between sibling apps. As the sharer, askForUid sends the
 * "<package>.UID" intent to LocalUidFileProviderActivity and reads back its result code and
 * intent. A .uid file in filesDir yields RESULT_OK and a content URI; without the file the request
 * is cancelled. As the taker, askSibling registers a sibling package and lets the first activity
 * start UidRequestActivity; the test then answers with a URI served by SiblingFiles and waits
 * until the journey state manager holds that UID.
 */
package services

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.waitFor
import java.io.File

/** J11: a sibling app asks for this app's UID file through the "<package>.UID" intent, and this app takes a sibling's. */
@RunWith(StartRunner::class)
class UidTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the activity with the request intent, and its shadow holds the result code and
     * intent the activity set.
     */
    private fun askForUid(): Pair<Int, Intent?> {
        val intent = Intent("${app.packageName}.UID").setType("text/plain")
        val activity = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java, intent).setup().get()
        val shadow = shadowOf(activity)
        return shadow.resultCode to shadow.resultIntent
    }

    @Test
    fun uidFileIsSharedAsAReadableContentUri() {
        // This is the file the activity shares; its content is read back through the returned URI
        // below.
        File(app.filesDir, ".uid").writeText("uid-123")
        // The UID intent must resolve to exactly one activity, the provider activity, just as a
        // sibling app would find it.
        app.packageManager.queryIntentActivities(Intent("${app.packageName}.UID").setType("text/plain"), 0)
            .let { assertEquals(LocalUidFileProviderActivity::class.java.name, it.single().activityInfo.name) }

        val (code, result) = askForUid()

        assertEquals(Activity.RESULT_OK, code)
        assertEquals("${app.packageName}.o7uid.fileprovider", result!!.data!!.authority)
        // Reading through the content resolver shows the URI can actually be opened, not just
        // built.
        assertEquals("uid-123", app.contentResolver.openInputStream(result.data!!)!!.reader().readText())
    }

    @Test
    fun withoutAUidFileTheRequestIsCancelled() {
        // The other test writes this file, so deleting it keeps the result independent of test
        // order.
        File(app.filesDir, ".uid").delete()

        val (code, result) = askForUid()

        assertEquals(Activity.RESULT_CANCELED, code)
        // A result intent is still returned, only without data.
        assertNull(result!!.data)
    }

    /** The first activity starts the UID retrieval: UidRequestActivity asks the sibling app; returns it and its request. */
    private fun askSibling(sibling: String): Pair<UidRequestActivity, Intent> {
        // A launcher activity plus an activity for "<sibling>.UID" with text/plain make the
        // package look like an installed sibling app.
        shadowOf(app.packageManager).apply {
            val main = ComponentName(sibling, "$sibling.Main").also { addActivityIfNotPresent(it) }
            val uid = ComponentName(sibling, "$sibling.Uid").also { addActivityIfNotPresent(it) }
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            addIntentFilterForActivity(uid, IntentFilter("$sibling.UID").apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        }

        // Setting up any activity starts the UID retrieval, which starts UidRequestActivity later;
        // that is why the next line waits.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == UidRequestActivity::class.java.name }
        // The started intent is consumed and used to build UidRequestActivity, which then asks the
        // sibling for a result.
        val trampoline = Robolectric.buildActivity(UidRequestActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val asked = shadowOf(trampoline).nextStartedActivityForResult.intent
        assertEquals("$sibling.UID", asked.action)
        return trampoline to asked
    }

    /** A sibling app answers UidRequestActivity with its UID file. */
    @Test
    fun uidIsTakenFromASiblingAppsFile() {
        val sibling = "com.ixtenix.sibling"
        // The sibling's UID file lives in the cache dir, where SiblingFiles opens it.
        File(app.cacheDir, "sibling-uid").writeText("uid-sibling")
        // Registers SiblingFiles under the sibling's authority, so the returned content URI
        // resolves to it.
        Robolectric.buildContentProvider(SiblingFiles::class.java).create(ProviderInfo().apply { authority = "$sibling.files" })
        val (trampoline, asked) = askSibling(sibling)
        // Delivers the sibling's answer to the pending request: RESULT_OK with a URI of the
        // sibling's provider.
        shadowOf(trampoline).receiveResult(asked, Activity.RESULT_OK, Intent("$sibling.ACTION_RETURN_FILE", Uri.parse("content://$sibling.files/uid")))

        val retriever = (AppServices.instance as FelisComponent).journeyStateManagerProvider.get()
        // The UID is read after the result arrives, so the test polls.
        waitFor { retriever.uid == "uid-sibling" }
    }

    /** The sibling app's file provider: serves its UID file. */
    class SiblingFiles : ContentProvider() {
        /**
         * Every URI and every mode open the same file read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "sibling-uid"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun onCreate() = true
        /**
         * Only openFile is used; the other operations return null or 0.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
