/*
 * Exercises the engine-side PermissionFragment directly on a plain Activity. The fragment reads
 * the permission names from its arguments and is attached with commitNow. Its result callback
 * forwards each answer to IPermissionRequestCallbacks and then removes the fragment. The answers
 * map records what the engine heard for each permission.
 */
package app.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.unity3d.player.IPermissionRequestCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import org.robolectric.Shadows.shadowOf

@RunWith(StartRunner::class)
class UnityPermissionFragmentTest {

    /**
     * Keyed by permission, so a repeated answer for the same permission overwrites the earlier one
     * and the map equality checks only the last answer.
     */
    private val answers = linkedMapOf<String, String>()
    private val engine = object : IPermissionRequestCallbacks {
        override fun onPermissionGranted(permission: String) { answers[permission] = "granted" }
        override fun onPermissionDenied(permission: String) { answers[permission] = "denied" }
        override fun onPermissionDeniedAndDontAskAgain(permission: String) { answers[permission] = "never" }
    }

    private fun request(activity: Activity, tag: String): PermissionFragment {
        val fragment = PermissionFragment(activity, engine)
        // PermissionNames is the argument key the fragment reads its list from; both tests ask for
        // camera and microphone together.
        fragment.arguments = Bundle().apply { putStringArray("PermissionNames", arrayOf(CAMERA, RECORD_AUDIO)) }
        // commitNow attaches the fragment synchronously, so it is in the fragment manager before
        // the test feeds it results.
        activity.fragmentManager.beginTransaction().add(fragment, tag).commitNow()
        return fragment
    }

    /** J29 (engine side): the engine's permission fragment hands each answer to the engine and removes itself. */
    @Test
    fun answersReachTheEngineAndTheFragmentGoes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fragment = request(activity, "answered")

        // Results 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, giving
        // granted for camera and denied for microphone.
        fragment.onRequestPermissionsResult(96489, arrayOf(CAMERA, RECORD_AUDIO), intArrayOf(0, -1))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(mapOf(CAMERA to "granted", RECORD_AUDIO to "denied"), answers)
        assertNull(activity.fragmentManager.findFragmentByTag("answered"))
    }

    /** An interrupted request (no results) reports every asked permission as denied; other request codes are not answered. */
    @Test
    fun interruptedRequestDeniesAll() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fragment = request(activity, "interrupted")

        // A result under request code 1 leaves answers empty, so the fragment reacts only to its
        // own request code.
        fragment.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyMap<String, String>(), answers)
        // Empty arrays under the fragment's code count as an interrupted request: every permission
        // from the arguments, not from this call, is reported denied.
        fragment.onRequestPermissionsResult(96489, emptyArray(), IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(mapOf(CAMERA to "denied", RECORD_AUDIO to "denied"), answers)
    }
}
