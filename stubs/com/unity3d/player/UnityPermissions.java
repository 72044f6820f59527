// Stand-in for the game engine (Unity player): no registry serves it. Only the members the app calls.
package com.unity3d.player;

/** Permission helpers of the engine; the app only tells its blocking listener apart from others. */
public final class UnityPermissions {

    /** A listener the engine blocks on until every permission of a request has answered. */
    public static class ModalWaitForPermissionResponse implements IPermissionRequestCallbacks {
        /**
         * Unlike Unity's listener, this one only records each answer and wakes no waiting thread.
         */
        private final java.util.Map<String, String> answers = new java.util.LinkedHashMap<>();

        @Override
        public void onPermissionGranted(String permission) {
            answers.put(permission, "granted");
        }

        @Override
        public void onPermissionDenied(String permission) {
            answers.put(permission, "denied");
        }

        @Override
        public void onPermissionDeniedAndDontAskAgain(String permission) {
            answers.put(permission, "denied, don't ask again");
        }

        public java.util.Map<String, String> getAnswers() {
            return answers;
        }
    }

    private UnityPermissions() {
    }
}
