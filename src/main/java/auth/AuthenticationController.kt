package auth

import com.ixtenix.felis.authentication.Authentication

/** Pairs the app's authentication with the sign-in plug-in that was found for it. */
class AuthenticationController(
    val authentication: Authentication,
    val plugin: AuthenticationPlugin
)
