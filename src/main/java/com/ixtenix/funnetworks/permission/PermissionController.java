package com.ixtenix.funnetworks.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Pair;

import ee.DismissListener;
import ee.Permission;
import ee.PermissionDialog;
import ee.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import le.Logger;

import p9.EngineCallback;

import w3.ShowExplanationDialog;
import w3.ShowFixDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

/**
 * Decides whether and how to ask for a runtime permission, tracking ask counts in memory and in
 * the activity's shared preferences.
 */
public class PermissionController {

    /**
     * Static, so the one-dialog-at-a-time guard applies across every controller instance.
     */
    public static AtomicBoolean dialogShowing = new AtomicBoolean(false);

    public WeakReference<Activity> activityRef;
    public final PermissionListener callback;
    public Permission pendingPermission;
    public Map<Permission, Integer> askCounts;

    /**
     * Both limits default to Integer.MAX_VALUE, so non-crucial asks are limited only by permanent
     * denial until these are set.
     */
    public int maxTotalAskCount = Integer.MAX_VALUE;
    public int maxAskCount = Integer.MAX_VALUE;

    public PermissionController(final Activity activity, final PermissionListener callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        askCounts = new HashMap<>();
    }

    /**
     * Returns the stored total number of times this permission was asked.
     */
    public final int getTotalAskCount(final Permission permission) {
        final SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // Total count is keyed by the permission name plus "all"; returns 0 when the activity
            // is gone.
            return prefs.getInt(permission.permissionName + "all", 0);
        }
        return 0;
    }

    public int askForPermission(final Permission permission,
                                final boolean crucial,
                                final boolean skipExplanation) {
        return askForPermission(permission, crucial, skipExplanation, null);
    }

    /**
     * Asks for the supplied permission conditionally.
     *
     * @param permission          The Permission to ask for.
     * @param crucial             If true, will ask until it is granted. If false, will ask only if it is not permanently denied or maxLimit not set and reached.
     * @param skipExplanation     If true, will show system dialog directly. If false, will first show dialog with rationale for permission explaining why we need this particular permission.
     * @param permissionCallback  Passed on to the permission dialogs; notified when a dialog is opened.
     * @return 0 if there is no activity, 1 if already granted, 2 if it can't be asked, 3 if asking
     */
    public int askForPermission(final Permission permission,
                                final boolean crucial,
                                final boolean skipExplanation,
                                final PermissionCallback permissionCallback) {
        // All later steps need the activity, so a collected one stops here with result 0.
        final Activity activity = activityRef.get();
        if (activity == null) {
            return 0;
        }

        if (hasPermission(permission)) {
            Logger.debug("PermissionController", "Permission %s already granted or checking not supported.", permission);
            return 1;
        }

        // A stored "_granted" flag while the check above says not granted means the grant lapsed;
        // both stored counters and the session count are zeroed so the limits start over.
        final SharedPreferences grantedPrefs = getPreferences();
        boolean granted = grantedPrefs != null ? grantedPrefs.getBoolean(permission.permissionName + "_granted", false) : false;
        if (granted) {
            Logger.debug("PermissionController", "Permission %s was one-time-granted in previous session (Android 11+) or changed in settings. Resetting counters.", permission);
            final SharedPreferences prefsPermission = getPreferences();
            if (prefsPermission != null) {
                prefsPermission.edit().putInt(permission.permissionName, 0).apply();
            }
            final SharedPreferences prefsPermissionAll = getPreferences();
            if (prefsPermissionAll != null) {
                prefsPermissionAll.edit().putInt(permission.permissionName + "all", 0).apply();
            }
            askCounts.remove(permission);
        }

        // A permission never asked this session counts as 0 against maxAskCount.
        final Integer askCount = askCounts.get(permission);
        if (!crucial
                && (isAskLimitReached(permission)
                || (askCount != null ? askCount : 0) >= maxAskCount)) {
            Logger.debug("PermissionController", "Can't ask for permission %s, because it is not crucial and was asked enough times or was marked as don't ask again.", permission);
            return 2;
        } else if (crucial && isPermanentlyDenied(permission)) {
            Logger.debug("PermissionController", "Permission %s is crucial, but marked as don't ask again. Show fix-me dialog.", permission);
            activity.runOnUiThread(new ShowFixDialog(this, activity, permission, permissionCallback, 2));
        } else if (skipExplanation) {
            Logger.debug("PermissionController", "Ask for permission %s (show system dialog).", permission);
            requestSystemPermission(permission);
        } else {
            Logger.debug("PermissionController", "Show explanation dialog for permission %s.", permission);
            activity.runOnUiThread(new ShowExplanationDialog(this, activity, permission, permissionCallback, 2));
        }

        // Every path past the limit check returns 3, including the fix dialog path.
        return 3;
    }

    public final SharedPreferences getPreferences() {
        final Activity activity = activityRef.get();
        // Returns null once the activity is collected; callers treat null as zero counts.
        return activity != null ? activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE) : null;
    }

    /**
     * Returns true if permission is permanently denied or the total ask count limit is reached.
     */
    public final boolean isAskLimitReached(final Permission permission) {
        return isPermanentlyDenied(permission) || getTotalAskCount(permission) >= maxTotalAskCount;
    }

    /**
     * Returns true if permission was asked before and no rationale should be shown for it anymore.
     */
    public final boolean isPermanentlyDenied(final Permission permission) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        final SharedPreferences prefs = getPreferences();
        // Permanent denial needs at least one recorded ask, since the rationale flag is also false
        // before the first request.
        return (prefs != null ? prefs.getInt(permission.permissionName, 0) : 0) > 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.permissionName);
    }

    /**
     * Returns true if required permission is already granted, or
     * always granted due old version without permissions.
     */
    public boolean hasPermission(final Permission permission) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        // Below Android M permissions are granted at install, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final boolean result = PermissionChecker.checkSelfPermission(activity, permission.permissionName) == PackageManager.PERMISSION_GRANTED;
        if (Logger.isDebugEnabled()) {
            Logger.log(Log.DEBUG, null, "Has permission %s? %s", new Object[]{permission, result});
        }
        return result;
    }

    public final void requestSystemPermission(final Permission permission) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Recorded so the request-result handling knows which permission the reply belongs to.
        pendingPermission = permission;
        ActivityCompat.requestPermissions(activity, new String[]{permission.permissionName}, 56435);
    }

    public final void showDialog(final Activity activity,
                                 final Permission permission,
                                 final int finalDismissReason,
                                 final PermissionCallback permissionCallback) {

        // Guard against dialog spam, there is only one dialog at a time from PermissionController
        if (dialogShowing.get()) {
            return;
        }

        if (permissionCallback != null) {
            // The callback is expected to be a Pair of an EngineCallback and a permission name;
            // any other type fails this cast.
            final Pair pair = (Pair) permissionCallback;
            final EngineCallback engine = (EngineCallback) pair.first;
            final String permissionName = (String) pair.second;
            Objects.requireNonNull(engine);
            Logger.info("Permission dialog opened for permission: " + permissionName);
            engine.dialogListener.onDialogOpened();
        }

        final PermissionDialog dialog = new PermissionDialog(activity,
                permission,
                finalDismissReason);

        dialog.setOnDismissListener(new DismissListener(this, finalDismissReason, permission, activity));

        // Only dismiss reason 3 lets the user cancel by back press or by touching outside.
        dialog.setCancelable(finalDismissReason == 3);
        dialog.setCanceledOnTouchOutside(finalDismissReason == 3);
        dialog.show();
        // The flag is set after show(); the dismiss listener is presumably where it gets cleared.
        dialogShowing.set(true);
    }

    public interface PermissionCallback {}
}
