/*
 * Delivers one permission result to a Unity callback when it runs on a looper.
 */
package app.permission;

import android.os.Build;

import com.unity3d.player.IPermissionRequestCallbacks;

public class PermissionResultRunnable implements Runnable {

    public IPermissionRequestCallbacks callbacks;

    public String permission;
    public int result;

    public boolean showRationale;

    public PermissionResultRunnable(IPermissionRequestCallbacks callbacks, String permission, int result, boolean showRationale) {
        this.callbacks = callbacks;
        this.permission = permission;
        this.result = result;
        this.showRationale = showRationale;
    }

    @Override
    public void run() {
        int result = this.result;
        // Values follow PackageManager: 0 is granted, -1 is denied, and any other value produces
        // no callback. Example: result -1 on API 29 with showRationale false reports
        // don't-ask-again, while on API 30 or later it is a plain denial.
        if (result != -1) {
            if (result == 0) {
                this.callbacks.onPermissionGranted(this.permission);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !this.showRationale) {
            this.callbacks.onPermissionDeniedAndDontAskAgain(this.permission);
        } else {
            this.callbacks.onPermissionDenied(this.permission);
        }
    }
}
