package app.session

import compliance.data.PreferenceChange

/**
 * Contract with start, stop and release calls, plus setItems taking PreferenceChange lists.
 */
interface SessionListener {
    fun start()
    fun stop()
    fun release()
    fun setItems(items: List<PreferenceChange>)
}
