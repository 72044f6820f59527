/*
 * Works out whether data collection is enabled by default for a named preference store, reading a
 * stored value first and the app's manifest metadata second.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import loader.Settings;

public class DataCollectionPrefs {

    public boolean dataCollectionEnabled;

    public final Context context;

    public final Settings settings;
    public final SharedPreferences prefs;

    public DataCollectionPrefs(Context context, String name, Settings settings) {
        if (Build.VERSION.SDK_INT >= 24) {
            context = f0.a_2.c_2.a(context);
        }

        boolean enabled = true;
        this.context = context;

        this.prefs = context.getSharedPreferences("com.google.firebase.common.prefs:" + name, 0);
        this.settings = settings;

        // A value stored in the preference file wins; when it is present the manifest is not
        // consulted.
        if (this.prefs.contains("firebase_data_collection_default_enabled")) {
            this.dataCollectionEnabled = this.prefs.getBoolean("firebase_data_collection_default_enabled", true);
            return;
        }
        try {
            PackageManager packageManager = this.context.getPackageManager();
            if (packageManager != null) {
                // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 128);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    // A missing metadata bundle or key keeps the default of true.
                    if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                        enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                    dataCollectionEnabled = enabled;
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // Reached when the package manager or application info is null or the package lookup
        // throws; collection then defaults to enabled.
        dataCollectionEnabled = true;
    }
}
