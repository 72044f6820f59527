/*
 * Base for backup definitions read from JSON, where Jackson picks the subclass from the wrapper
 * key and injects a Context. Each subclass builds the Android BackupHelper for its entry, while
 * identity and the helper key come from originName.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.content.Context;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import com.fasterxml.jackson.annotation.JacksonInject;

/**
 * Backup definition read from JSON and added to the <code>TalkingBackupAgent</code>.
 */
@JsonSubTypes({@JsonSubTypes.Type(name = "localFile", value = FileBackupObject.class),
        @JsonSubTypes.Type(name = "sharedPreferences", value = PreferencesBackupObject.class)})
@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@Keep
public abstract class BackupObject {

    private static final String KEY_POSTFIX = "_backupKey";

    public String originName;

    @JsonCreator
    public BackupObject(@JsonProperty("originName") String originName, @JacksonInject Context context) {
        // The ${packageName} placeholder is filled in here, so originName already holds the real
        // package name; a missing originName makes replace throw.
        this.originName = interpolateString(originName, context);
    }

    public abstract BackupHelper createBackupHelper(Context context);

    public String getKey() {
        // e.g. originName prefs gives prefs_backupKey.
        return originName + KEY_POSTFIX;
    }

    public String interpolateString(String originalString, Context context) {
        return originalString.replace("${packageName}", context.getPackageName());
    }

    // Equality rests on originName only; subclasses compare their own fields on top of this.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BackupObject)) return false;
        BackupObject that = (BackupObject) o;
        return originName.equals(that.originName);
    }

    @Override
    public int hashCode() {
        return originName.hashCode();
    }
}
