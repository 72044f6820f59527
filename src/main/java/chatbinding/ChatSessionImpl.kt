package chatbinding

/** The engine's game center binding, under the name the activity graph builds it by. */
typealias ChatSessionImpl = app.gamecenter.GameCenterBridge
