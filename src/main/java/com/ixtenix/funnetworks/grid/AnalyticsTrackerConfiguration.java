/*
 * Keeps one process-wide configuration object that is built from JSON. getInstance loads it lazily
 * from JSON text stored in the "prefs" SharedPreferences. If nothing is stored or the text fails
 * to parse, it uses a default-constructed object instead. onReceiveNewGrid replaces the shared
 * object with one parsed from newly received JSON and stores that JSON, so a later process start
 * rebuilds the same configuration.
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
public class AnalyticsTrackerConfiguration {

    public static final String PRIVACY_CONFIGURATION = "pC";

    /**
     * Volatile, so a thread that reads it as non-null outside the lock also sees the fully built
     * object assigned inside the lock.
     */
    private static volatile AnalyticsTrackerConfiguration singleton;
    private static final String SHARED_PREF_ANALYTICS_TRACKER = "analyticsTrackerConf";

    private static final String TAG = "AnalyticsTrackerConfiguration";

    public static AnalyticsTrackerConfiguration getInstance(Context context) {
        if (singleton == null) {
            synchronized (AnalyticsTrackerConfiguration.class) {
                // Checked again under the lock because another thread may have finished loading
                // while this one waited; without this check the stored JSON would be parsed twice.
                if (singleton == null) {
                    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    final String str = prefs.getString(SHARED_PREF_ANALYTICS_TRACKER, null);
                    AnalyticsTrackerConfiguration configFromPref = null;
                    if (str != null) {
                        try {
                            configFromPref = MainThread.fromJson(str, AnalyticsTrackerConfiguration.class);
                        } catch (IOException ex) {
                            Logger.error(TAG, "Unable to parse stored configuration: \"%s\"", str, ex);
                        }
                    }
                    // A missing string, a null parse result and a failed parse all end with a
                    // fresh default object, so getInstance never returns null.
                    if (configFromPref != null) {
                        singleton = configFromPref;
                    } else {
                        singleton = new AnalyticsTrackerConfiguration();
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
            final AnalyticsTrackerConfiguration configJson = MainThread.fromJson(root.toString(), AnalyticsTrackerConfiguration.class);
            if (configJson != null) {
                synchronized (AnalyticsTrackerConfiguration.class) {
                    singleton = configJson;
                }
                SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // commit writes synchronously. The received text is stored as it is, so the next
                // cold start parses exactly what was applied here.
                prefs.edit().putString(SHARED_PREF_ANALYTICS_TRACKER, root.toString()).commit();
                return;
            }
            Logger.warn(TAG, "Received null config, skipping");
        } catch (IOException e) {
            Logger.error(TAG, "Unable to update AnalyticsTrackerConfiguration from Grid: \"%s\"", root, e);
        }
    }
}
