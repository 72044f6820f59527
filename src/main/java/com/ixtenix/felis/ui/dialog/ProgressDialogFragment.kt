/*
 * Gives BaseDialogFragment a spinner binding built in code and turns off cancelling in onCreate,
 * before the dialog is created.
 */
package com.ixtenix.felis.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import app.dialog.BaseDialogFragment
import app.ui.binding.ProgressBinding

/**
 * The dialog behind Destination.ProgressDialog: a spinner over the game while a purchase runs. The player cannot
 * close it; the purchase flow takes it off the back stack when it ends.
 */
class ProgressDialogFragment : BaseDialogFragment<ProgressBinding>() {

    /**
     * No layout is inflated: one ProgressBar serves as both the binding's root and its bar, and
     * the container and attach flag are ignored.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ProgressBinding = { inflater, _, _ ->
        ProgressBar(inflater.context).let { ProgressBinding(it, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }
}
