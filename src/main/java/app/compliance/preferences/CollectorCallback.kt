/*
 * Hooks the controller calls when saving begins and when collection ends.
 */
package app.compliance.preferences

interface CollectorCallback {
    fun onCollectionStarted()
    fun onCollectionFinished()
}
