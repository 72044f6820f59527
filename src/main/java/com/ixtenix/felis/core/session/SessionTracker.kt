package com.ixtenix.felis.core.session

import com.ixtenix.felis.core.session.Session.Scene
import services.Services

public object SessionTracker {
    public var isEnabled: Boolean = false

    private fun stopTracking() {
        Services.session.endSession()
    }

    public fun startTracking() {
        val session = Services.session
        session.startSession()
        // With no scene yet, tracking starts in Gameplay. A leftover third-party scene is swapped
        // back to the scene it replaced.
        when (val sessionScene = session.getScene()) {
            null -> session.setScene(Scene.Gameplay)
            else -> {
                if (sessionScene.isThirdParty) {
                    session.restoreScene()
                }
            }
        }
    }
}
