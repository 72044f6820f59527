package app.ui.click

import android.app.Dialog
import android.view.View
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment
import com.ixtenix.talkinggingerplayground.R

class SupportDialogClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(paramView: View) {

        if(kind==0){
            val dialog = target as androidx.media3.ui.c_2.b_2
            val player = dialog.`this$0$`.v0
            if (player != null && player.isCommandAvailable(29)) {
                // Clear the overrides of track type 1 and enable that track type again.
                val trackSelectionParameters = dialog.`this$0$`.v0.getTrackSelectionParameters()
                dialog.`this$0$`.v0.setTrackSelectionParameters(
                    trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(1)
                        .setTrackTypeDisabled(1, false)
                        .build()
                )
                dialog.`this$0$`.t.e[1] = dialog.`this$0$`.resources.getString(R.string.exo_track_selection_auto)
                dialog.`this$0$`.y.dismiss()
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
