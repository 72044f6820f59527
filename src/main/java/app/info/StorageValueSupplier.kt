/*
 * Supplies the storage-backed values by index for EnvironmentInfoImpl: app language, a private
 * files directory path, a persistent app token and the build flavor.
 */
package app.info

import androidx.core.content.edit
import com.ixtenix.talkinggingerplayground.R
import app.info.EnvironmentInfoImpl.Companion.PREF_APP_TOKEN_KEY
import java.io.File
import java.util.UUID

// Computes the storage-related values of EnvironmentInfoImpl, selected by index
class StorageValueSupplier(
    val owner: EnvironmentInfoImpl,
    val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Indices above 2 give the build flavor, with an empty resource mapped to null.
        return when (index) {
            0 -> owner.context.getString(R.string.o7feliscore_app_language)
            // The path is returned whether or not mkdirs creates anything, including when the
            // directory already exists.
            1 -> File(owner.context.filesDir, ".outfit7").run {
                mkdirs()
                absolutePath
            }
            // The first read with no stored token generates a random UUID and saves it, so later
            // reads return that same token.
            2 -> owner.prefs.get().getString(PREF_APP_TOKEN_KEY, null)
                ?: UUID.randomUUID().toString().also {
                    owner.prefs.get().edit { putString(PREF_APP_TOKEN_KEY, it) }
                }
            else -> owner.context.getString(R.string.felis_app_build_flavor).let { if (it.isNotEmpty()) it else null }
        }
    }
}
