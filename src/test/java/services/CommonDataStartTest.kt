package services

import android.app.Activity
import android.net.Uri
import app.services2.AppServices
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import start.StartRunner

/**
 * J11 through the start: sibling apps read the library version and the install UID that the start retrieved from
 * the common data provider.
 */
@RunWith(StartRunner::class)
class CommonDataStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun siblingAppsReadTheLibraryVersionAndTheRetrievedUid() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val uid = runBlocking { AppServices.instance.httpClient.retrieveUid() }
        val uri = Uri.parse("content://${app.packageName}.o7common.contentprovider/common_data")

        val rows = app.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) to cursor.getString(1) else null }.toList()
        }

        assertEquals(listOf(1 to AppServices.instance.httpClient.libraryVersion, 2 to uid), rows)
    }
}
