package app.ui.click

import android.app.Dialog
import android.view.View
import androidx.media3.ui.PlayerControlView
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment

class SupportDialogClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(paramView: View) {

        if(kind==0){
            // The video controls' audio "auto" row: the player through the controls' public getter; the settings
            // popup that lists the row, and its row texts, are the library's own and have no public member.
            val dialog = target as PlayerControlView
            val player = dialog.player
            if (player != null && player.isCommandAvailable(29)) {
                // Clear the overrides of track type 1 and enable that track type again.
                val trackSelectionParameters = player.getTrackSelectionParameters()
                player.setTrackSelectionParameters(
                    trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(1)
                        .setTrackTypeDisabled(1, false)
                        .build()
                )
            }
        } else {
            val fragment = target as UserSupportDialogFragment
            val dialog: Dialog? = fragment.dialog
            if (dialog != null) {
                dialog.dismiss()
            }
        }

    }
}
