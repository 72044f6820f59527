/*
 * Receives Firebase Cloud Messaging callbacks and forwards them into the app's push handling. For
 * each incoming message it loads the push config and stops if the mode is Backend or All.
 * Otherwise it copies the message's string data into an Intent's extras and passes that Intent to
 * PushUtils.handlePushIntent. For a new token it stores the token in preferences and, when pushes
 * are enabled, registers it.
 */
package com.ixtenix.funnetworks.push;

import bootstrap.AppBootstrap;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import core.ConfigRepository;
import core.ConfigRequest;
import core.PreferencesHelper;

import org.slf4j.MarkerFactory;

import androidx.collection.ArrayMap;

import config.PushConfig;
import config.PushMode;

import notifications.PushUtils;

public class O7FirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        AppBootstrap.ensureInitialized();
        Intrinsics.checkNotNullExpressionValue(MarkerFactory.getMarker("Notifications"), "getMarker(\"Notifications\")");
        PushMode mode = null;
        PushConfig config = ConfigRepository.load(new ConfigRequest(null));
        if (config != null) {
            mode = config.mode;
        }
        // A missing config leaves mode null, which falls through to the forwarding path just like
        // any mode other than Backend or All.
        if (mode == PushMode.Backend || mode == PushMode.All) {
            AppBootstrap.ensureInitialized();
            Intrinsics.checkNotNullExpressionValue(MarkerFactory.getMarker("Notifications"), "getMarker(\"Notifications\")");
            return;
        }
        Intent intent = new Intent();
        // The map in b is built once from the bundle in a and written back into b, so a later pass
        // over the same message reuses it.
        if (message.b == null) {
            Bundle bundle = message.a;
            ArrayMap<String, String> data = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    // Only String values are kept, and keys starting with google. or gcm., plus
                    // from, message_type and collapse_key, are dropped; {pnd:"7",
                    // google.sent_time:...} yields just pnd.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, text);
                    }
                }
            }
            message.b = data;
        }
        for (Map.Entry<String, String> entry : message.b.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        PushUtils.handlePushIntent(getApplicationContext(), intent, false);
    }

    @Override
    public void g(String token) {
        AppBootstrap.ensureInitialized();
        Intrinsics.checkNotNullExpressionValue(MarkerFactory.getMarker("Notifications"), "getMarker(\"Notifications\")");
        Context baseContext = getBaseContext();
        String tag = PushUtils.TAG;
        // The token is saved under fb_token even when pushes are disabled; only registration
        // depends on isEnabled, so token abc is registered as FCM|abc.
        PreferencesHelper.getPreferences(baseContext).edit().putString("fb_token", token).apply();
        if (PushUtils.isEnabled(getBaseContext())) {
            AppBootstrap.ensureInitialized();
            Intrinsics.checkNotNullExpressionValue(MarkerFactory.getMarker("Notifications"), "getMarker(\"Notifications\")");
            PushUtils.registerToken(getBaseContext(), "FCM|" + token);
        }
    }
}
