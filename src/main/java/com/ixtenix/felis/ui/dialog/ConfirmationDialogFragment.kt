/*
 * Builds a two-button AlertDialog from navigation arguments and wires its buttons after it is
 * shown, so the click listeners decide what a tap does. dismissInternal gives those listeners a
 * way to close it.
 */
package com.ixtenix.felis.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import app.dialog.ConfirmationDialogFragmentArgs
import app.ui.click.MediaNewsClickListener
import app.ui.click.MultiClickListener

/**
 * The dialog behind Destination.ConfirmationDialog: title, message and two buttons. The positive button is
 * app.ui.click.MediaNewsClickListener's kind 3 (result 1), the negative one app.ui.click.MultiClickListener's kind 1
 * (result 2); an unset label ("Destination.DEFAULT_VALUE") shows the platform's OK / Cancel.
 */
class ConfirmationDialogFragment : DialogFragment() {

    /**
     * The arguments are parsed on first access, and a fragment created without arguments throws at
     * that point.
     */
    private val args by NavArgsLazy(ConfirmationDialogFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The value comes from the arguments, so the caller chooses whether back or an outside tap
        // closes the dialog.
        isCancelable = args.isCancelable
        return AlertDialog.Builder(requireContext())
            .setTitle(args.title)
            .setMessage(args.message)
            .setPositiveButton(label(args.positiveButton, android.R.string.ok), null)
            .setNegativeButton(label(args.negativeButton, android.R.string.cancel), null)
            .create()
    }

    /** The dialog's buttons exist once DialogFragment.onStart has shown it. */
    override fun onStart() {
        // The listeners set next replace AlertDialog's own button handling, which would otherwise
        // close the dialog on every tap; closing is left to them.
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MediaNewsClickListener(this, 3))
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(MultiClickListener(this, 1))
    }

    /** dismiss(), under the name the click handlers call (the fragment library's own dismissInternal is private). */
    @Suppress("UNUSED_PARAMETER")
    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean, immediate: Boolean) = dismiss()

    /**
     * Compares against the sentinel string: a label equal to it becomes the platform text, such as
     * OK, and any other label is shown as given.
     */
    private fun label(text: String, default: Int): String = if (text == DEFAULT_VALUE) getString(default) else text

    private companion object {
        const val DEFAULT_VALUE = "Destination.DEFAULT_VALUE"
    }
}
