/*
 * Identity record with an id, an optional display name and a mutable type that defaults to MANUAL.
 */
package auth

data class AuthenticationInfo(
    val id: String,
    val displayName: String?,
    var type: AuthenticationType = AuthenticationType.MANUAL
)
