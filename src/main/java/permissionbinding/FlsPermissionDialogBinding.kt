/*
 * The constructor is private, so inflate is the only way to get an instance: it inflates the
 * layout with no parent and looks up the four views by id.
 */
package permissionbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixtenix.talkinggingerplayground.R

/** The views of the permission dialog's layout (fls_permission_dialog) that the dialog fills in. */
class FlsPermissionDialogBinding private constructor(
    private val rootView: View,
    val btnPositive: Button,
    val btnCancel: Button,
    val imgIcon: ImageView,
    val tvText: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FlsPermissionDialogBinding {
            // With a null parent and attachToRoot false, the root comes back unattached and its
            // XML layout params are not applied, so whoever shows the dialog must add it.
            val root = inflater.inflate(R.layout.fls_permission_dialog, null, false)
            // Each lookup is asserted non-null, so a layout missing any of the four ids throws
            // NullPointerException here.
            return FlsPermissionDialogBinding(
                root,
                root.findViewById<Button>(R.id.btnPositive)!!,
                root.findViewById<Button>(R.id.btnCancel)!!,
                root.findViewById<ImageView>(R.id.imgIcon)!!,
                root.findViewById<TextView>(R.id.tvText)!!,
            )
        }
    }
}
