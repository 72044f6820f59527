/*
 * Each constant holds its preference key name verbatim, as TCF defines it.
 */
package storage

/** IAB TCF v2 keys that the consent page writes into the default preferences. */
enum class TcfKey(val key: String) {
    TCF_CONSENT_STRING("IABTCF_TCString"),
    TCF_GDPR_APPLIES("IABTCF_gdprApplies")
}
