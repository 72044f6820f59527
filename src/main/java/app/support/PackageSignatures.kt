/*
 * Collects SHA-1 hex hashes of a package's signing certificates and picks the platform API by
 * version. On Android 9 (P) and later it reads SigningInfo; earlier versions read the legacy
 * signatures array. Any failure is logged at debug level rather than thrown. The result is then
 * empty or, on P and later, holds whatever was hashed before the failure.
 */
package app.support

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import app.provider2.LoggerHolder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PackageSignatures {
    fun getSigningHashes(context: Context, packageName: String): List<String> {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mutableListOf<String>().also { list ->
                try {
                    val packageInfo =
                        context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    val signingInfo = packageInfo.signingInfo!!
                    // With several signers, the current signer set is hashed; with one signer, the
                    // whole rotation history is hashed, so an older certificate in the lineage
                    // also appears.
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners.forEach { signature ->
                            list.add(hashSignature(signature))
                        }
                    } else {
                        signingInfo.signingCertificateHistory.forEach { signature ->
                            list.add(hashSignature(signature))
                        }
                    }
                } catch (e: Exception) {
                    LoggerHolder.getLogger().d(e)
                }
            }
        } else {
            try {
                val packageInfo = context.packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNATURES)
                // Only the first legacy signature is hashed, so this branch returns at most one
                // entry.
                listOf(hashSignature(packageInfo.signatures!![0]))
            } catch (e: Exception) {
                LoggerHolder.getLogger().d(e)
                listOf()
            }
        }
    }

    /**
     * Hashes the certificate bytes with SHA-1 and hex-encodes them with toHex. If SHA-1 is
     * unavailable, it falls back to the raw bytes decoded as UTF-8 text.
     */
    private fun hashSignature(signature: Signature): String {
        val signatureByte = signature.toByteArray()
        return try {
            MessageDigest
                .getInstance("SHA-1")
                .digest(signatureByte).toHex()
        } catch (e: NoSuchAlgorithmException) {
            LoggerHolder.getLogger().d(e)
            signatureByte.toString(Charsets.UTF_8)
        }
    }
}
