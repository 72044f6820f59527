package app.signature

import androidx.annotation.StringRes
import com.ixtenix.talkinggingerplayground.R

/**
 * Closed set of signature kinds, each naming the string resource that holds its magic.
 * DefaultSigner reads that resource only when the default magic resource is missing or empty.
 */
public sealed class SignatureType(@StringRes public val magicResId: Int) {
    public data object Event : SignatureType(R.string.felis_legacy_signature_magic_event)
    public data object Heartbeat : SignatureType(R.string.felis_legacy_signature_magic_heartbeat)
    public data object PushNotification : SignatureType(R.string.felis_legacy_signature_magic_push_notification)
    public data object RemoteConfig : SignatureType(R.string.felis_legacy_signature_magic_remote_config)
    public data object Iap : SignatureType(R.string.felis_legacy_signature_magic_iap)
    public data object UserState : SignatureType(R.string.felis_legacy_signature_magic_user_state)
    public data object UserSupport : SignatureType(R.string.felis_legacy_signature_magic_user_support)
    /**
     * Custom carries its magic directly and passes -1 as its resource id. DefaultSigner reads
     * signatureMagic for Custom, so that id is never resolved.
     */
    public class Custom(public val signatureMagic: String) : SignatureType(-1)
}
