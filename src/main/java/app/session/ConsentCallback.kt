/*
 * One method per outcome; which one runs is decided by the dialog.
 */
package app.session

/** Told how a consent dialog ended: completed, or denied (PIPL consent refused). */
interface ConsentCallback {
    fun onComplete()
    fun onDenied()
}
