/*
 * Builds the non-cancelable confirmation dialog shown before the system request. It holds a
 * description paragraph followed by one bullet per distinct explanation, each found by a resource
 * name derived from the permission.
 */
package app.permissions.external

import android.content.Context
import com.ixtenix.talkinggingerplayground.R
import navigation.Destination
import java.util.Locale

/**
 * Creates System permission explanation screen
 */
class PermissionExplanationFactory(private val context: Context) {

    fun create(permissions: List<String>): Destination.ConfirmationDialog {
        val message = StringBuilder()
        message.append(context.getString(R.string.fls_permission_external_explanation_description))
        message.append('\n')
        message.append('\n')
        // Permissions that share an explanation show it only once
        val explanations = HashSet<String>()
        permissions.forEachIndexed { index, permission ->
            val name = String.format(
                Locale.ROOT,
                "fls_permission_external_explanation_%s",
                permission.substringAfterLast(".")
            ).lowercase(Locale.ROOT)
            val id = context.resources.getIdentifier(name, "string", context.packageName)
            // getIdentifier returns 0 when no such resource exists, so a missing explanation
            // throws IllegalStateException.
            check(id != 0) { "Explanation for permission '$permission' is missing" }
            val explanation = context.getString(id)
            if (!explanations.contains(explanation)) {
                explanations.add(explanation)
                message.append("\u2022 $explanation")
                message.append('\n')
                // A blank line follows each shown entry unless its index is the last one in the
                // list.
                if (index < permissions.size - 1) {
                    message.append('\n')
                }
            }
        }
        return Destination.ConfirmationDialog(
            context.getString(R.string.fls_permission_external_explanation_title),
            message.toString(),
            context.getString(R.string.fls_permission_external_explanation_button_positive),
            isCancelable = false
        )
    }
}
