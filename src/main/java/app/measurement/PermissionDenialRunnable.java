/*
 * Calls the fragment's onPermissionDenied once for each stored permission, in array order, on
 * whatever thread runs it.
 */
package app.measurement;

import app.permission.PermissionFragment;

/**
 * Posted by the Unity permission fragment when a request came back without results (interrupted): every
 * requested permission is reported to the fragment's callbacks as denied.
 */
public final class PermissionDenialRunnable implements Runnable {

    public final PermissionFragment fragment;

    public final String[] permissions;

    /** The result every permission is given; the fragment passes 3 (denied). */
    public final int result;

    public PermissionDenialRunnable(PermissionFragment fragment, String[] permissions, int result) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.result = result;
    }

    @Override
    public void run() {
        // An empty array reports nothing, and a permission listed twice is reported twice.
        for (String permission : permissions) {
            fragment.callbacks.onPermissionDenied(permission);
        }
    }
}
