package app.signature

/**
 * Implementations return a signature string for the uid and timestamp.
 */
public interface Signer {

    /**
     * @param signatureType Determines which default magic will be used to calculate the signature.
     */
    public fun sign(signatureType: SignatureType, uid: String, timestamp: Long): String
}
