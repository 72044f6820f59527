/*
 * Handles clicks for several screens, chosen by kind, with target cast to the type that kind
 * expects, so a mismatched pair throws ClassCastException on click. Kind 0 changes player track
 * selection, 1 reports result 2 and dismisses a confirmation dialog, and 2 marks a web view
 * fragment closed and pops its back stack. Any other kind dismisses the support dialog and then
 * launches its after-dismiss action.
 */
package app.ui.click

import android.app.Dialog
import android.view.View
import androidx.media3.ui.PlayerControlView
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lifecycle.LifecycleOwnerHelper
import navigation.NavigationUtils

class MultiClickListener(val target: Any, val kind : Int) : View.OnClickListener {

    override fun onClick(paramView: View) {
        if(kind==0){
            // The video controls' subtitles-off row: the player through the controls' public getter; the settings
            // popup that lists the row is the library's own and has no public member.
            val dialog = target as PlayerControlView
            val player = dialog.player
            // The player is null when none is attached, and parameters change only when the player
            // reports command 29 as available.
            if (player != null && player.isCommandAvailable(29)) {
                // Clear the overrides of track type 3 and ignore all selection flags but one.
                val mediaPreparer = player
                mediaPreparer.setTrackSelectionParameters(
                    mediaPreparer.getTrackSelectionParameters().buildUpon()
                        .clearOverridesOfType(3)
                        .setIgnoredTextSelectionFlags(-3)
                        .build()
                )
            }
        } else if(kind==1) {
            val fragment = target as ConfirmationDialogFragment
            NavigationUtils.findNavigation(fragment).setResult(2)
            fragment.dismissInternal(false, false, false)
        }
        else if(kind==2) {
            val fragment = target as WebViewFragment
            fragment.closeRequested = true
            // closeRequested is set before popping, so it is already true while the fragment
            // leaves the back stack.
            NavigationUtils.findNavigation(fragment).popBackStack()
        }
        else {
            val fragment = target as UserSupportDialogFragment
            val dialog: Dialog? = fragment.dialog
            if (dialog != null) {
                dialog.dismiss()
            }
            // The action is launched whether or not there was a dialog to dismiss.
            @Suppress("UNCHECKED_CAST")
            LifecycleOwnerHelper.lifecycleScope(fragment).launch(
                block = UserSupportDialogFragment.AfterDismissAction(fragment, null) as suspend CoroutineScope.() -> Unit
            )
        }

    }
}
