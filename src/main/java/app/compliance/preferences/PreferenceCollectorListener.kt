package app.compliance.preferences

/**
 * Notified by the presenter once its renderer has been cleaned up on close.
 */
interface PreferenceCollectorListener {

    fun onFinished()
}
