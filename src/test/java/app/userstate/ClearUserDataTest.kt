/*
 * Runs the clear-user-data flow from the engine's UserStateBinding through the game activity. The
 * call shows a ConfirmationDialogFragment inside the navigation host. Confirming deletes the user
 * at the test backend and then clears the app's data, while declining closes the dialog and
 * changes nothing. With no backend running, confirming leads to the failure dialog instead.
 * shownDialog finds whichever confirmation dialog is on screen, and waitFor polls because the
 * dialogs and the backend call finish asynchronously.
 */
package app.userstate

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.Backend
import backend.FeatureRoutes
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment
import com.ixtenix.talkinggingerplayground.R
import com.unity3d.player.UnityPlayer
import felis.services.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowLooper
import start.StartRunner
import testing.waitFor

/** The confirmation dialog the navigation shows over the game, if any. */
private fun shownDialog(game: MainActivity): AlertDialog? =
    game.supportFragmentManager.findFragmentById(R.id.felis_navigation_host_fragment)?.childFragmentManager?.fragments
        ?.filterIsInstance<ConfirmationDialogFragment>()?.firstOrNull()?.dialog as AlertDialog?

/** J33 through the game activity: the engine's clearUserData asks first; confirmed, the backend delete, then the app's data cleared. */
@RunWith(StartRunner::class)
class ClearUserDataTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Only this class starts the backend; ClearUserDataOfflineTest has no such setup, so
            // its delete gets no answer.
            Backend.start()
        }
    }

    @Test
    fun confirmedClearDeletesTheUserAtTheBackendThenClearsTheAppData() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        (UnityPlayer.callActivity("getUserStateBinding") as UserStateBinding).clearUserData()
        // The dialog appears asynchronously, so the test waits until it exists and is showing
        // before pressing a button.
        waitFor { shownDialog(game)?.isShowing == true }
        shownDialog(game)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The app's data is cleared through the activity's ActivityManager, which Robolectric records on its context.
        waitFor { game.packageName in Shadow.extract<ShadowApplicationPackageManager>(game.packageManager).clearedApplicationUserDataPackages }
        // The uid the app reports is looked up at assert time and must be among the users the
        // backend's delete route recorded.
        assertTrue(runBlocking { ServiceLocator.environmentInfo.retrieveUid() } in FeatureRoutes.deletedUsers)
    }

    @Test
    fun declinedClearClosesTheDialogAndKeepsTheData() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        (UnityPlayer.callActivity("getUserStateBinding") as UserStateBinding).clearUserData()
        waitFor { shownDialog(game)?.isShowing == true }
        shownDialog(game)!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // Waiting for the fragment to disappear confirms the negative button dismissed it before
        // the no-clear checks run.
        waitFor { shownDialog(game) == null }
        assertTrue(Shadow.extract<ShadowApplicationPackageManager>(game.packageManager).clearedApplicationUserDataPackages.isEmpty())
        // Declining must leave the backend untouched as well as the local data.
        assertFalse(runBlocking { ServiceLocator.environmentInfo.retrieveUid() } in FeatureRoutes.deletedUsers)
    }
}

/** J33's error path: with no backend to answer, the confirmed clear shows the failure dialog and keeps the app's data. */
@RunWith(StartRunner::class)
class ClearUserDataOfflineTest {

    @Test
    fun failedDeleteShowsTheFailureDialogAndKeepsTheData() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        (UnityPlayer.callActivity("getUserStateBinding") as UserStateBinding).clearUserData()
        waitFor { shownDialog(game)?.isShowing == true }
        // Without a backend the delete fails, so the same confirm leads to a second dialog instead
        // of the clear.
        shownDialog(game)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The failure dialog is recognised by its title, read from the string resource so the
        // comparison follows the app's own text.
        val failTitle = game.getString(R.string.fls_user_state_clean_data_fail_title)
        // shownDialog returns the first confirmation fragment, so the wait holds once that
        // dialog's title is the failure title.
        waitFor { shownDialog(game)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == failTitle }
        assertTrue(Shadow.extract<ShadowApplicationPackageManager>(game.packageManager).clearedApplicationUserDataPackages.isEmpty())
    }
}
