package app.signature

import android.content.Context
import androidx.annotation.StringRes
import app.support.Hashing
import com.ixtenix.talkinggingerplayground.R

/**
 * Default [Signer] implementation.
 * Signature is computed from uid + timestamp + magic.
 */
internal class DefaultSigner(private val context: Context) : Signer {

    /**
     * An empty resource string counts as absent, so each signature type then supplies its own
     * magic.
     */
    private val signatureMagic: String? by lazy {
        context.getStringOrNull(R.string.felis_legacy_signature_magic)
    }

    /**
     * The default magic overrides even a Custom magic. If neither is non-empty this throws
     * IllegalStateException.
     */
    override fun sign(signatureType: SignatureType, uid: String, timestamp: Long): String {
        // Without a default magic, the signature type supplies its own.
        val signatureMagic = signatureMagic ?: when (signatureType) {
            is SignatureType.Custom -> signatureType.signatureMagic
            else -> signatureType.magicResId.getStringOrNull()
        } ?: throw IllegalStateException("Signature magic is null")

        // The timestamp is joined in its decimal form, for example uid "a", timestamp 12 and magic
        // "m" hash "a12m".
        return Hashing.hash(uid + timestamp + signatureMagic)
    }

    /** The resource's string, null when empty (the form the deferred actions read the default magic by). */
    @JvmName("getResourceStringOrNull")
    fun getStringOrNull(@StringRes stringResId: Int): String? = context.getStringOrNull(stringResId)

    private fun @receiver:StringRes Int.getStringOrNull(): String? {
        return context.getStringOrNull(this)
    }

    private fun Context.getStringOrNull(@StringRes stringResId: Int): String? {
        // An empty string becomes null, so that the caller falls through to the next source.
        return getString(stringResId).takeIf { it.isNotEmpty() }
    }
}
