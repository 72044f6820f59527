/*
 * Suppresses and reroutes push notifications while a lifecycle owner is in the foreground. The
 * constructor attaches the object as an observer of the owner's lifecycle. After that, onResume
 * registers it as a broadcast receiver for the package's PUSH action, and for REWARDEDPUSH when
 * rewarded is set, and onPause unregisters it. Each broadcast that arrives while the owner is at
 * least STARTED cancels all posted notifications and clears the expandedNotifications preferences.
 * It then passes the intent's extras to the listener as a PushPayload that carries a computed id.
 */
package com.ixtenix.engine;

import bootstrap.AppBootstrap;

import kotlin.jvm.internal.Intrinsics;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.core.content.ContextCompat;

import payload.PushPayload;

import listeners.PushListener;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import notifications.PushUtils;

public class InAppPushNotificationBlocker extends BroadcastReceiver implements DefaultLifecycleObserver {
    public final Context context;
    public final LifecycleOwner owner;
    public static final Marker log = MarkerFactory.getMarker("InAppPushNotificationBlocker");
    public final PushListener listener;
    /**
     * Set once at construction; when true, onResume also listens for the REWARDEDPUSH action.
     */
    public final boolean rewarded;

    public InAppPushNotificationBlocker(Context context, PushListener listener, boolean rewarded, LifecycleOwner owner) {
        AppBootstrap.ensureInitialized();
        this.context = context;
        this.owner = owner;
        this.listener = listener;
        this.rewarded = rewarded;
        // Registering as observer here is what later drives registration in onResume and
        // unregistration in onPause.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        AppBootstrap.ensureInitialized();
        // Undoes the registration made in onResume; any exception, such as when the receiver is
        // not currently registered, is printed instead of propagated.
        try {
            this.context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the owner has dropped below STARTED are ignored entirely,
        // so nothing is cancelled or forwarded.
        boolean started = owner.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
        if (started) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                nm.cancelAll();
            } catch (Exception ignored) {
            }
            String tag = PushUtils.TAG;
            SharedPreferences.Editor editor = context.getSharedPreferences("expandedNotifications", 0).edit();
            editor.clear();
            editor.apply();
            Bundle b = intent.getExtras();
            // Notifications are cancelled and preferences cleared before this check, so an intent
            // without extras still has those effects but never reaches the listener.
            if (b == null) return;
            PushPayload payload = new PushPayload();
            for (String key : b.keySet()) {
                Object o = b.get(key);
                // Every non-null extra is stored in its toString form; null values are skipped.
                if (o != null) payload.put(key, o.toString());
            }
            String id;
            // The reminder key is tested first, so an intent with both reminder and pnd uses
            // altId, which may be null if absent; pnd "42" alone gives "remote-42", and neither
            // key gives "remote".
            if (b.containsKey("reminder")) {
                id = b.getString("altId");
            } else if (b.containsKey("pnd")) {
                id = "remote-" + b.getString("pnd");
            } else {
                id = "remote";
            }
            // Written after the copy loop, so it replaces any extra that was itself named id.
            payload.put("id", id);

            listener.onPushReceived(payload);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        AppBootstrap.ensureInitialized();
        IntentFilter filter = new IntentFilter();
        // For package com.example.app the actions are com.example.app.PUSH and, when rewarded,
        // com.example.app.REWARDEDPUSH.
        filter.addAction(context.getPackageName() + ".PUSH");
        if (rewarded) {
            filter.addAction(context.getPackageName() + ".REWARDEDPUSH");
        }
        // flag 4: receiver is not exported
        ContextCompat.registerReceiver(this.context, this, filter, 4);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }
}
