/*
 * Checks the dialog arguments PermissionExplanationFactory builds. The message lists each
 * requested permission's reason once, even when a permission is requested twice. The cancelable
 * flag is stored as the string false. A permission with no reason text makes create throw
 * IllegalStateException.
 */
package app.permissions

import android.Manifest
import app.permissions.external.PermissionExplanationFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment

@RunWith(StartRunner::class)
class PermissionExplanationTest {

    private val factory = PermissionExplanationFactory(RuntimeEnvironment.getApplication())

    /** J29: the start-up explanation lists each requested permission's reason once and can't be cancelled. */
    @Test
    fun explanationListsEachReasonOnce() {
        // CAMERA is requested twice; the counts of 1 below show that duplicates are collapsed
        // before the message is built.
        val dialog = factory.create(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA))
        // Both values are read back from the fragment's arguments bundle, so the message and flag
        // are fixed at create time.
        val message = dialog.arguments!!["message"] as String
        assertEquals(1, Regex("Camera: to take pictures.").findAll(message).count())
        assertEquals(1, Regex("Microphone: so the game can hear you.").findAll(message).count())
        assertEquals("false", dialog.arguments!!["isCancelable"])
    }

    @Test
    fun permissionWithoutExplanationFails() {
        assertThrows(IllegalStateException::class.java) { factory.create(listOf(Manifest.permission.READ_CONTACTS)) }
    }
}
