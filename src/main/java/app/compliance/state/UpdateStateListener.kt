/*
 * Called on the main dispatcher once all update stages finish.
 */
package app.compliance.state

interface UpdateStateListener {
    fun onStateUpdated()
}
