/*
 * Kind 1 navigates from the clicked view to destination index, with target as the argument Bundle.
 * Any other kind sends index as the permission dialog's result and then dismisses it.
 */
package app.ui.click

import android.os.Bundle
import android.view.View
import com.ixtenix.felis.permissions.PermissionDialogFragment
import androidx.navigation.Navigation
import navigation.NavigationUtils

class PermissionClickListener(val target: Any, val index: Int, val kind: Int) : View.OnClickListener {

    /**
     * Fixes kind 1, so this Bundle target is always used for navigation.
     */
    constructor(index : Int, target: Bundle) : this (target, index, 1) {

    }

    override fun onClick(paramView: View) {
        if (kind==1) Navigation.findNavController(paramView).navigate(index, (target as Bundle), null)
        else {
            val fragment = target as PermissionDialogFragment
            NavigationUtils.findNavigation(fragment).setResult(index)
            fragment.dismiss()
        }

    }
}
