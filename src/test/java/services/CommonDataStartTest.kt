/*
 * Reads the common data content provider through this app's content resolver. It then reads it
 * through a sibling app that exists only in Robolectric's package manager and content resolver.
 * Both halves rely on the foreground start that the bare Activity launch triggers, and on the UID
 * that retrieveUid returns.
 */
package services

import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import app.services2.AppServices
import app.services2.FelisComponent
import com.ixtenix.felis.core.info.CommonDataContentProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import start.StartRunner

/**
 * J11 through the start: sibling apps read the library version and the install UID that the start retrieved from
 * the common data provider, and this app reads the UID of a sibling that runs the same provider.
 */
@RunWith(StartRunner::class)
class CommonDataStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun siblingAppsReadTheLibraryVersionAndTheRetrievedUid() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val uid = runBlocking { AppServices.instance.environmentInfo.retrieveUid() }
        // The provider is addressed under this app's own package name.
        val uri = Uri.parse("content://${app.packageName}.o7common.contentprovider/data")

        // generateSequence stops at the first null, which comes when moveToNext fails. use closes
        // the cursor even if reading throws.
        val rows = app.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) to cursor.getString(1) else null }.toList()
        }

        // Exactly two rows, in order: id 1 holds the library version and id 2 holds the UID.
        assertEquals(listOf(1 to AppServices.instance.environmentInfo.libraryVersion, 2 to uid), rows)

        // An installed sibling app serves its UID through this same provider under its own authority.
        val sibling = "com.ixtenix.sibling"
        val main = ComponentName(sibling, "$sibling.Main")
        // A launcher activity makes the sibling's package appear installed and launchable to the
        // package manager.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // The provider's context is this app's context with only the package name replaced, and
        // its authority is the one getAuthority gives for the sibling.
        val siblingProvider = CommonDataContentProvider()
        siblingProvider.attachInfo(object : ContextWrapper(app) { override fun getPackageName() = sibling },
            ProviderInfo().apply { authority = CommonDataContentProvider.getAuthority(sibling) })
        // Registering under that authority sends content resolver queries for the sibling to this
        // instance.
        ShadowContentResolver.registerProviderInternal(CommonDataContentProvider.getAuthority(sibling), siblingProvider)

        // The test takes the first attribution source and relies on it being the one that reads
        // UIDs through the content resolver.
        val contentResolverSource = (AppServices.instance as FelisComponent).attributionSourcesProvider.get().first()
        assertEquals(uid, runBlocking { contentResolverSource.provideUid() })
    }
}
