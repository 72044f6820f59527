/*
 * Exception that carries a numeric error code, its message and an authentication type that
 * defaults to MANUAL.
 */
package auth

data class AuthenticationException(
	val errorCode: Int,
	val errorMessage: String?
	, val type: AuthenticationType = AuthenticationType.MANUAL
) : Exception(errorMessage) {

	companion object
}
