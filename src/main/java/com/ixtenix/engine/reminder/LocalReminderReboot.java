/*
 * Reacts to any broadcast by initializing the ReminderStore singleton and then handing a
 * ReminderTask to TaskExecutors.EXECUTOR; the intent is never read, and initialization runs first
 * so the store is set up before the task is queued.
 */
package com.ixtenix.engine.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import db.ReminderStore;

import tasks.ReminderTask;

import core.TaskExecutors;

import logging.Logger2;

public class LocalReminderReboot extends BroadcastReceiver {
    public static final int REQUEST_CODE = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger2.log("LocalReminderReboot", "start");
        ReminderStore.getInstance().initialize();
        TaskExecutors.EXECUTOR.execute(new ReminderTask(context, 2));
        Logger2.log("LocalReminderReboot", "end");
    }
}
