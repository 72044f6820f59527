package com.ixtenix.felis.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import app.dialog.ConfirmationDialogFragmentArgs
import navigation.NavigationUtils

/**
 * The dialog behind Destination.ConfirmationDialog: title, message and two buttons. The positive button answers
 * result 1, the negative one result 2 (as app.ui.click.MultiClickListener's kind 1 does); an unset label
 * ("Destination.DEFAULT_VALUE") shows the platform's OK / Cancel.
 */
class ConfirmationDialogFragment : DialogFragment() {

    private val args by NavArgsLazy(ConfirmationDialogFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = args.isCancelable
        return AlertDialog.Builder(requireContext())
            .setTitle(args.title)
            .setMessage(args.message)
            .setPositiveButton(label(args.positiveButton, android.R.string.ok)) { _, _ -> answer(1) }
            .setNegativeButton(label(args.negativeButton, android.R.string.cancel)) { _, _ -> answer(2) }
            .create()
    }

    private fun label(text: String, default: Int): String = if (text == DEFAULT_VALUE) getString(default) else text

    private fun answer(resultCode: Int) {
        NavigationUtils.findNavigation(this).setResult(resultCode)
        dismiss()
    }

    private companion object {
        const val DEFAULT_VALUE = "Destination.DEFAULT_VALUE"
    }
}
