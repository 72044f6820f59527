// Stand-in for the game engine (Unity player): no registry serves it. Only the members the app calls.
package com.unity3d.player;

/** The engine's listener for the result of a runtime permission request. */
public interface IPermissionRequestCallbacks {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onPermissionDeniedAndDontAskAgain(String permission);
}
