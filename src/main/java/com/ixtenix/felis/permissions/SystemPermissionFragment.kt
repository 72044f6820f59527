/*
 * Asks the system for the single runtime permission named by the navigation argument and returns
 * the outcome as a navigation result holding the Permission and a granted flag. A cancelled,
 * not-granted result is set first, so leaving this screen early still yields a bundle. The system
 * callback then replaces it with RESULT_OK and the real grant state and pops the back stack.
 */
package com.ixtenix.felis.permissions

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import navigation.NavigationUtils
import app.permissions.SystemPermissionFragmentArgs

class SystemPermissionFragment : Fragment() {
    private val args: SystemPermissionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navigation = NavigationUtils.findNavigation(this)
        navigation.setResult(
            Activity.RESULT_CANCELED,
            bundleOf(
                "permission" to Permission.bySystemName(args.manifestPermission),
                "granted" to false
            )
        )

        // Also registered after recreation, so a result from a prompt started before recreation is
        // still delivered to onSystemRequestResult.
        val systemPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onSystemRequestResult)

        // Launches only on first creation; after recreation the earlier prompt's result arrives
        // through the launcher instead of prompting twice.
        if (savedInstanceState == null) {
            systemPermissionLauncher.launch(args.manifestPermission)
        }
    }

    private fun onSystemRequestResult(wasGranted: Boolean) {
        val navigation = NavigationUtils.findNavigation(this)
        navigation.setResult(
            Activity.RESULT_OK,
            bundleOf(
                "permission" to Permission.bySystemName(args.manifestPermission),
                "granted" to wasGranted
            )
        )
        // Popped only after setting the result, so the caller receives the updated bundle.
        navigation.popBackStack()
    }

    companion object
}
