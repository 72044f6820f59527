/*
 * Checks that the backup hook loaded at start marks backup data as changed when an activity
 * pauses, and does not do so before. The main looper is idled after setup so that work queued by
 * the start runs before the first assertion.
 */
package app.backup

import android.app.backup.BackupManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartRunner

@RunWith(StartRunner::class)
class BackupObserverTest {

    /** J27: the backup hook that the start loads tells the backup manager of a change when the app pauses. */
    @Test
    fun appPauseMarksDataChanged() {
        val app = RuntimeEnvironment.getApplication()
        val backupManager = shadowOf(BackupManager(app))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Runs pending start-up work, so a change flagged during setup would already show here.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(backupManager.isDataChanged)

        controller.pause()
        // Advances the main looper clock by one second, so work posted with a delay after the
        // pause runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(backupManager.isDataChanged)
    }
}
