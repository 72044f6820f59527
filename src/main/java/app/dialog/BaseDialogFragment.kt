/*
 * Provides a dialog base class that inflates a subclass-chosen view binding and shows it in an
 * untitled window with a transparent background. onCreateDialog sets up the window, the final
 * onCreateView fills _binding through bindingInflater, binding reads it back for subclasses, and
 * onDestroy clears it.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.viewbinding.ViewBinding
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment<VB: ViewBinding>: DialogFragment() {

    /**
     * Called with false as the last argument, so the inflated root is not attached to the parent.
     */
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    @JvmField
    var _binding: VB? = null
    /**
     * Reads _binding, which is set in onCreateView and set back to null in onDestroy.
     */
    val binding: VB get() = _binding as VB

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the window do not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated with the fragment's own context, not the passed inflater
        val contextInflater = LayoutInflater.from(context)
        _binding = bindingInflater(contextInflater, group, false)
        return requireNotNull(_binding).root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

}
