/*
 * Five event callbacks, none with a default body, so implementers must handle all of them.
 */
package presenter

/** Events of a native ad in the mediation SDK. */
interface NativeAdCallback {
    fun onLoad()

    fun onShow()

    fun onClose()

    fun onImpression()

    fun onFail()
}
