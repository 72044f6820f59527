package auth

/** The game center that forwards to the sign-in plug-in's game center while the player is signed in. */
typealias AuthenticationController = gamecenter.AuthenticatedGameCenter
