/*
 * Backup definition for a shared preferences file, backed up either whole or limited to the listed
 * keys; Jackson supplies the name, the key array and the Context.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import androidx.annotation.Keep;

import java.util.Arrays;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.fasterxml.jackson.annotation.JacksonInject;

/**
 * Simple backup object which ties up android <code>SharedPreferencesBackupHelper</code>
 * to an adjustable backup definition
 */
@Keep
class PreferencesBackupObject extends BackupObject {

    /**
     * Kept as given; unlike originName, the keys get no placeholder substitution.
     */
    private String[] preferenceKeys;

    @JsonCreator
    public PreferencesBackupObject(@JsonProperty("originName") String originName,
                                   @JsonProperty("preferenceKeys") String[] preferenceKeys,
                                   @JacksonInject Context context) {
        super(originName, context);
        this.preferenceKeys = preferenceKeys;
    }

    @Override
    public BackupHelper createBackupHelper(Context context) {
        // With no keys listed, as a null or empty array, the whole preferences file is backed up;
        // otherwise PreferenceKeysBackupHelper gets the file name, this object's key and the key
        // list.
        if (preferenceKeys == null || preferenceKeys.length == 0) {
            return new SharedPreferencesBackupHelper(context, originName.replace("${packageName}", context.getPackageName()));
        } else {
            return new PreferenceKeysBackupHelper(context, originName.replace("${packageName}", context.getPackageName()), getKey(), preferenceKeys);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreferencesBackupObject)) return false;
        if (!super.equals(o)) return false;

        PreferencesBackupObject that = (PreferencesBackupObject) o;
        // Arrays.equals compares contents in order, and two null arrays are equal.
        return Arrays.equals(preferenceKeys, that.preferenceKeys);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Arrays.hashCode hashes contents, so equal key lists give equal hashes, matching equals.
        result = 31 * result + Arrays.hashCode(preferenceKeys);
        return result;
    }
}
