/*
 * Starts the session through ServiceLocator. If no scene is set yet, it marks the scene as
 * Gameplay. If the recorded scene is third-party, it asks the session to restore the scene set
 * before it.
 */
package com.ixtenix.felis.core.session

import com.ixtenix.felis.core.session.Session.Scene
import felis.services.ServiceLocator

public object SessionTracker {
    public var isEnabled: Boolean = false

    public fun stopTracking() {
        ServiceLocator.session.endSession()
    }

    public fun startTracking() {
        val session = ServiceLocator.session
        session.startSession()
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
