/*
 * A permission dialog whose text, buttons and icon come from navigation arguments. A resource ID
 * of 0 hides the matching element. At creation it sets result code 2 on its navigation, before any
 * button is clicked. The positive button and the cancel button each get a click listener built
 * with this fragment and the codes shown.
 */
package com.ixtenix.felis.permissions

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixtenix.talkinggingerplayground.R
import app.ui.click.PermissionClickListener as DialogButtonClickListener
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import navtools.NavigationUtils
import permissionbinding.FlsPermissionDialogBinding
import app.permissions.PermissionDialogArgs

internal class PermissionDialogFragment : DialogFragment() {

    /**
     * Reads the arguments Bundle lazily when first used and throws IllegalStateException if it is
     * null.
     */
    private val dialogArgs: PermissionDialogArgs by NavArgsLazy<PermissionDialogArgs>(PermissionDialogArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationUtils.navigationFor(this).setResult(2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FlsPermissionDialogBinding.inflate(layoutInflater)

        dialogArgs.run {
            if (positiveButtonId != DEFAULT_VALUE) {
                binding.btnPositive.run {
                    setText(positiveButtonId)
                    setOnClickListener(
                        DialogButtonClickListener(this@PermissionDialogFragment, 1, 2)
                    )
                }
            } else {
                binding.btnPositive.visibility = View.GONE
            }

            if (cancelButtonId != DEFAULT_VALUE) {
                binding.btnCancel.run {
                    setText(cancelButtonId)
                    setOnClickListener(
                        DialogButtonClickListener(this@PermissionDialogFragment, 2, 2)
                    )
                }
            } else {
                binding.btnCancel.visibility = View.GONE
            }

            if (iconDrawableId != DEFAULT_VALUE) {
                binding.imgIcon.setImageResource(iconDrawableId)
            } else {
                binding.imgIcon.visibility = View.GONE
                // Without the icon, the text gets a fixed top padding from a dimension resource;
                // its other paddings stay as they are.
                binding.tvText.setPadding(
                    binding.tvText.paddingLeft,
                    resources.getDimensionPixelOffset(R.dimen.fls_permission_dialog_text_spacing),
                    binding.tvText.paddingRight,
                    binding.tvText.paddingBottom,
                )
            }

            // textId has no default check, so it must be a valid string resource.
            binding.tvText.setText(textId)
        }

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create().apply {
                // Back and outside taps may cancel the dialog only when a cancel button is shown;
                // DialogFragment passes this flag on to its dialog.
                this@PermissionDialogFragment.setCancelable(dialogArgs.cancelButtonId != DEFAULT_VALUE)
                // A transparent window background lets the inflated layout's own background define
                // the dialog's look.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    companion object {
        /**
         * Android resource IDs are never 0, so 0 marks an element as not given.
         */
        const val DEFAULT_VALUE = 0
    }
}
