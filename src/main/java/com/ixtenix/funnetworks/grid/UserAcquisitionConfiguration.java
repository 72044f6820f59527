/*
 * Holds one process-wide configuration object parsed from JSON. It is loaded lazily from the
 * "prefs" SharedPreferences and falls back to a default instance if the stored text is absent or
 * unreadable. onReceiveNewGrid swaps in a configuration parsed from fresh JSON and persists that
 * JSON text for the next cold start. Because getInstance reads storage only while the object is
 * unset, a stored update takes effect in memory only through onReceiveNewGrid's direct assignment.
 */
package com.ixtenix.funnetworks.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import java.io.IOException;

import le.Logger;
import le.MainThread;

import org.json.JSONObject;

@Keep
public class UserAcquisitionConfiguration {

    public static final String USER_ACQUISITION_CONFIGURATION = "uAC";

    /**
     * Volatile so the unlocked null check in getInstance sees a completely constructed object.
     */
    private static volatile UserAcquisitionConfiguration singleton;
    private static final String SHARED_PREF_USER_ACQUISITION = "userAcquisitionConf";

    private static final String TAG = "UserAcquisitionConfiguration";

    public static UserAcquisitionConfiguration getInstance(final Context context) {
        if (singleton == null) {
            synchronized (UserAcquisitionConfiguration.class) {
                // Second check under the class lock stops two threads that both saw null from each
                // loading and assigning their own copy.
                if (singleton == null) {
                    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    final String str = prefs.getString(SHARED_PREF_USER_ACQUISITION, null);
                    UserAcquisitionConfiguration configFromPref = null;
                    if (str != null) {
                        try {
                            configFromPref = MainThread.fromJson(str, UserAcquisitionConfiguration.class);
                        } catch (IOException ex) {
                            Logger.error(TAG, "Unable to parse stored configuration: \"%s\"", str, ex);
                        }
                    }
                    // Whether parsing yielded null or threw, the result is a new default instance,
                    // so callers always receive a non-null object.
                    if (configFromPref != null) {
                        singleton = configFromPref;
                    } else {
                        singleton = new UserAcquisitionConfiguration();
                    }
                }
            }
        }
        return singleton;
    }

    @SuppressLint("ApplySharedPref")
    public static void onReceiveNewGrid(final JSONObject root, Context context) {
        Logger.verbose(TAG, "Received new grid data: \"%s\"", root);
        try {
            final UserAcquisitionConfiguration configJson = MainThread.fromJson(root.toString(), UserAcquisitionConfiguration.class);
            if (configJson != null) {
                // Assigned under the same lock getInstance uses, so this swap cannot interleave
                // with a first-time load.
                synchronized (UserAcquisitionConfiguration.class) {
                    singleton = configJson;
                }
                SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // The synchronous commit finishes storing the raw received JSON before the method
                // returns.
                prefs.edit().putString(SHARED_PREF_USER_ACQUISITION, root.toString()).commit();
                return;
            }
            Logger.warn(TAG, "Received null config, skipping");
        } catch (IOException e) {
            Logger.error(TAG, "Unable to update UserAcquisitionConfiguration from Grid: \"%s\"", root, e);
        }
    }
}
