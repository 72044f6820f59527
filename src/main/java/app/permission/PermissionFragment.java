/*
 * Runs one runtime permission request inside a headless Fragment and relays the outcome to Unity
 * permission callbacks. The names come from the "PermissionNames" argument, so arguments must be
 * set before the fragment is created. onCreate issues the request. onRequestPermissionsResult maps
 * the answer onto the callbacks, either directly or by posting runnables to the captured looper,
 * then removes the fragment.
 */
package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.measurement.PermissionDenialRunnable;

import com.unity3d.player.IPermissionRequestCallbacks;
import com.unity3d.player.UnityPermissions;

public class PermissionFragment extends Fragment {

    public final Activity activity;

    public final IPermissionRequestCallbacks callbacks;
    public final Looper looper;

    public PermissionFragment(Activity activity, IPermissionRequestCallbacks callbacks) {
        this.callbacks = callbacks;
        this.activity = activity;
        // Captures the constructing thread's looper, which is null on a thread without one. In
        // that case every callback below is skipped, though the fragment still removes itself.
        this.looper = Looper.myLooper();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestPermissions(getArguments().getStringArray("PermissionNames"), 96489);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only handle results of the request issued in onCreate
        if (requestCode == 96489) {
            // An empty result is treated as a denial of every name originally requested, which are
            // read again from the arguments.
            if (permissions.length == 0) {
                if (this.callbacks != null && this.activity != null && this.looper != null) {
                    String[] stringArray = getArguments().getStringArray("PermissionNames");
                    if (this.callbacks instanceof UnityPermissions.ModalWaitForPermissionResponse) {
                        for (String permission : stringArray) {
                            this.callbacks.onPermissionDenied(permission);
                        }
                    } else {
                        new Handler(this.looper).post(new PermissionDenialRunnable(this, stringArray, 3));
                    }
                }
            } else {
                // Stops at the shorter of the two arrays: permissions [A, B] with grantResults [0]
                // handles only A.
                for (int index = 0; index < permissions.length && index < grantResults.length; index++) {
                    IPermissionRequestCallbacks callbacks = this.callbacks;
                    if (callbacks != null && this.activity != null && this.looper != null) {
                        if (callbacks instanceof UnityPermissions.ModalWaitForPermissionResponse) {
                            callbacks.onPermissionGranted(permissions[index]);
                        } else {
                            String permission = permissions[index] == null ? "<null>" : permissions[index];
                            // The rationale flag is read now, on the result thread, and travels
                            // with the runnable, so the posted callback sees the state at result
                            // time.
                            new Handler(this.looper).post(new PermissionResultRunnable(this.callbacks, permission, grantResults[index], this.activity.shouldShowRequestPermissionRationale(permission)));
                        }
                    }
                }
            }
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        }
    }
}
