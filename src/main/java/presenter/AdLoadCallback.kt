/*
 * Neither method has a default body, so implementers must handle both outcomes.
 */
package presenter

/** Outcome of an ad load in the mediation SDK. */
interface AdLoadCallback {
    fun onLoaded()

    fun onLoadFailed()
}
