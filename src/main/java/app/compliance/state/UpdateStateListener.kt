package app.compliance.state

/**
 * Told once all update stages have finished.
 */
internal interface UpdateStateListener {
    fun onStateUpdated()
}
