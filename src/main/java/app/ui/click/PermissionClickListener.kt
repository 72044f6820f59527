package app.ui.click

import android.os.Bundle
import android.view.View
import com.ixtenix.felis.permissions.PermissionDialogFragment
import navhost.NavigationHelper
import navigation.NavigationUtils

class PermissionClickListener(val target: Any, val index: Int, val kind: Int) : View.OnClickListener {

    /**
     * The Bundle form always uses kind 1, which navigates to destination index with the bundle as
     * arguments.
     */
    constructor(index : Int, target: Bundle) : this (target, index, 1) {

    }

    override fun onClick(paramView: View) {
        if(kind==0){
            val dialog = target as androidx.media3.ui.c_2.e_2
            // Tapping the current choice skips the change but still dismisses.
            if (index != dialog.f) {
                androidx.media3.ui.c_2.b(dialog.`this$0`, dialog.e[index])
            }
            dialog.`this$0`.y.dismiss()
        } else if (kind==1) NavigationHelper.findNavController(paramView).navigate(index, (target as Bundle), null)
        else {
            val fragment = target as PermissionDialogFragment
            NavigationUtils.findNavigation(fragment).setResult(index)
            fragment.dismissInternal(false, false, false)
        }

    }
}
