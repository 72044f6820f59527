package auth

/** The game center plug-in found by ServiceLoader; it is loaded with the activity before it is used. */
typealias AuthenticationPlugin = gamecenter.GameCenter
