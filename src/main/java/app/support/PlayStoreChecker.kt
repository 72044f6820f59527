package app.support

import android.content.Context

object PlayStoreChecker {
    private var cachedResult: Boolean? = null

    // Checks whether the installed Play Store app is signed with the expected certificate; the result is cached.
    fun isFromPlayStore(context: Context): Boolean {
        // Fast path without locking; the value is only written once, inside the synchronized
        // block.
        cachedResult?.let { return it }
        synchronized(this) {
            // Rechecks under the lock so concurrent first calls compute the hashes only once; no
            // match, or a failed lookup returning no hashes, caches false.
            return cachedResult ?: PackageSignatures.getSigningHashes(context, "com.android.vending")
                .find { it == PLAY_STORE_CERT_HASH_APK_SIGNING }
                .let { it != null }
                .also {
                    cachedResult = it
                }
        }
    }

    // SHA-1 hash of the Play Store app's signing certificate.
    private const val PLAY_STORE_CERT_HASH_APK_SIGNING = "38918a453d07199354f8b19af05ec6562ced5788"
}
