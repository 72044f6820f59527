/*
 * Backup definition for a single app file, optionally stored under another name, with
 * ${packageName} resolved in both names when Jackson builds it.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.fasterxml.jackson.annotation.JacksonInject;

/**
 * Simple backup object which ties up android <code>FileBackupHelper</code> to an adjustable
 * backup definition
 */
@Keep
class FileBackupObject extends BackupObject {

    private String renameTo;

    @JsonCreator
    public FileBackupObject(@JsonProperty("originName") String originName,
                            @JsonProperty("renameTo") String renameTo,
                            @JacksonInject Context context) {
        super(originName, context);
        // null stays null instead of reaching replace, which would throw.
        this.renameTo = renameTo == null ? null : interpolateString(renameTo, context);
    }

    @Override
    public BackupHelper createBackupHelper(Context context) {
        // A null or empty renameTo means a plain FileBackupHelper for originName; otherwise both
        // names go to RenamingFileBackupHelper.
        if (TextUtils.isEmpty(renameTo)) {
            return new FileBackupHelper(context, originName);
        } else {
            return new RenamingFileBackupHelper(context, this.originName, this.renameTo);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBackupObject)) return false;
        // super.equals compares originName; renameTo is then compared, with two nulls counting as
        // equal.
        if (!super.equals(o)) return false;

        FileBackupObject that = (FileBackupObject) o;
        return renameTo != null ? renameTo.equals(that.renameTo) : that.renameTo == null;
    }

    @Override
    public int hashCode() {
        // Folds renameTo into the base hash with the usual 31 multiplier, using 0 for null, so the
        // hash agrees with equals.
        int result = super.hashCode();
        result = 31 * result + (renameTo != null ? renameTo.hashCode() : 0);
        return result;
    }
}
