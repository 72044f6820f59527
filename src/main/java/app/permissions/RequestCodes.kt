/*
 * Fixed integer request codes that tell the system permission request apart from the three
 * permission dialogs.
 */
package app.permissions

object RequestCodes {
const val REQ_CODE_SYSTEM_PERMISSION = -1041723759

const val REQ_CODE_AFTER_DENY_DIALOG = 475178037
const val REQ_CODE_FIX_IT_DIALOG = 1701739725
const val REQ_CODE_EXPLANATION_DIALOG = 490303750
}
