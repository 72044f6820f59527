/*
 * Backup agent whose helpers come from JSON files bundled under assets/backup. A shared
 * ObjectMapper is configured once in the static block. onCreate injects the application context
 * into it, parses each file ending in _backup.json into a BackupObject, and registers one helper
 * per object under its key. The context must be injected before parsing, since the BackupObject
 * constructors take it through @JacksonInject. onBackup and onRestore log and then leave the work
 * to the registered helpers through the base class.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.LinkedList;

import common.Logger;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;

import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;

public class TalkingBackupAgent extends BackupAgentHelper {

    /**
     * Static and shared, so its injectable values are replaced on each onCreate.
     */
    public static ObjectMapper objectMapper;

    static {
        // Built with null factory, provider and context arguments, so the mapper's own defaults
        // are used.
        ObjectMapper mapper = new ObjectMapper(null, null, null);
        PropertyAccessor accessor = PropertyAccessor.FIELD;
        JsonAutoDetect.Visibility visibility = JsonAutoDetect.Visibility.ANY;
        // let fields of any visibility be (de)serialized
        mapper.setVisibility(accessor, visibility);
        // default typing with class names wrapped in arrays
        JsonTypeInfo.As inclusion = JsonTypeInfo.As.WRAPPER_ARRAY;
        // Values of non-final declared types are written and read with their full class name as
        // the type id, wrapped in an array ahead of the value.
        TypeResolverBuilder typer = new ObjectMapper.DefaultTypeResolverBuilder(ObjectMapper.DefaultTyping.NON_FINAL).init(JsonTypeInfo.Id.CLASS, null).inclusion(inclusion);
        mapper.setDefaultTyping(typer);
        objectMapper = mapper;
    }

    @Override
    public void onCreate() {
        Logger.info("TalkingBackupAgent", "Initializing backup helpers");
        InjectableValues.Std injectableValues = new InjectableValues.Std();
        Context applicationContext = getApplicationContext();
        injectableValues.addValue(Context.class, applicationContext);
        objectMapper.setInjectableValues(injectableValues);

        LinkedList<BackupObject> backupObjects = new LinkedList<>();
        try {
            AssetManager assets = getApplicationContext().getAssets();
            if (assets != null) {
                String[] files = assets.list("backup");
                // list can return null, hence the check; the whole listing sits inside a catch for
                // any exception.
                if (files != null) {
                    for (String filename : files) {
                        if (filename.endsWith("_backup.json")) {
                            // A file that fails to read is logged and skipped, so the remaining
                            // definitions still load.
                            try {
                                backupObjects.add(
                                        (BackupObject) objectMapper.readValue(getApplicationContext().getAssets().open("backup/" + filename), BackupObject.class)
                                );
                            } catch (IOException e) {
                                Logger.warn("TalkingBackupAgent", "Unable to get stored backup objects from file '%s'", filename, e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("TalkingBackupAgent", "Unable to get backup json file definitions in asset folder '%s'", "backup", e);
        }

        // Helpers are added only after all files are read; if nothing loaded, no helpers are
        // registered.
        for (BackupObject backupObject : backupObjects) {
            String key = backupObject.getKey();
            Logger.verbose("TalkingBackupAgent", "Adding helper '%s' for '%s'", key, backupObject);
            addHelper(key, backupObject.createBackupHelper(getApplicationContext()));
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        Logger.debug("TalkingBackupAgent", "Backing up...");
        // The base class runs every helper added in onCreate.
        super.onBackup(oldState, data, newState);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Logger.debug("TalkingBackupAgent", "Restoring...");
        super.onRestore(data, appVersionCode, newState);
    }
}
