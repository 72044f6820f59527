/*
 * Shows a two-button alert about a waiting support reply. Its config and repository are injected
 * in onAttach through the activity's user-support holder, and the button listeners are attached in
 * onStart. AfterDismissAction runs after dismissal and reads both fields to navigate to a WebView2
 * destination.
 */
package com.ixtenix.felis.usersupport.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ui.click.MultiClickListener
import app.ui.click.SupportDialogClickListener
import app.usersupport.UserSupportHolder
import com.ixtenix.felis.core.config.Config
import com.ixtenix.talkinggingerplayground.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import navigation.Destination
import navigation.getNavigation
import share.ActivityFactory
import usersupport.UserSupportRepository

/**
 * The user-support dialog (navigation's UserSupportDialog): a reply from support is waiting. Its open button
 * (MultiClickListener) closes it and opens the support centre; its close button (SupportDialogClickListener) only
 * closes it. The activity's user-support host gives it these.
 */
class UserSupportDialogFragment : DialogFragment() {
    /**
     * Set by inject in onAttach; reading either field earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: Config
    lateinit var repository: UserSupportRepository

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Injection runs in onAttach, before onCreateDialog and before any click, so the listeners
        // and AfterDismissAction find the fields set.
        UserSupportHolder.instance.create(activity, ActivityFactory(activity, 1)).inject(this)
    }

    /**
     * The null listeners are replaced in onStart, so AlertDialog does not close the dialog by
     * itself on a tap.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.felis_user_support_dialog_title)
            .setMessage(R.string.felis_user_support_dialog_message)
            .setPositiveButton(R.string.felis_user_support_dialog_open, null)
            .setNegativeButton(R.string.felis_user_support_dialog_close, null)
            .create()

    /** The dialog's buttons exist once DialogFragment.onStart has shown it. */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MultiClickListener(this, 3))
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(SupportDialogClickListener(this, 1))
    }

    /** Runs once the dialog is dismissed: the support centre opens, though the dialog's own scope ends meanwhile. */
    class AfterDismissAction(
        private val fragment: UserSupportDialogFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Resolved before the non-cancellable block, and requireActivity throws if the
            // fragment is no longer attached.
            val navigation = getNavigation(fragment.requireActivity())
            // Cancellation of the caller is ignored inside this block, so a started lookup and
            // navigation run to their end.
            withContext(NonCancellable) {
                // Without a remote config or its url, nothing opens and the block just returns.
                val url = fragment.config.getRemoteConfig()?.url ?: return@withContext
                // The repository turns the config URL into the address that is loaded, and
                // "O7UserSupport" is passed through unchanged.
                navigation.navigateToRoute(Destination.WebView2(fragment.repository.getDestinationUrl(url), "O7UserSupport"))
            }
        }
    }
}
