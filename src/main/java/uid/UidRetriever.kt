/*
 * Declares the contract for reading, awaiting, setting and watching an app-wide UID.
 */
package uid

import android.app.Application

interface UidRetriever {

    fun interface UidListener {
        fun onUidChanged()
    }

    val uid: String?

    suspend fun awaitUid(): String

    fun addListener(listener: UidListener)

    suspend fun setUid(uid: String)

    fun register(application: Application)
}
