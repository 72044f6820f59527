/*
 * Holds the request code that tags the explanation dialog's navigation result.
 */
package app.permissions.external

internal object RequestCodes {

    @Suppress("MagicNumber")
    const val EXPLANATION_REQ_CODE = -27507722

}
