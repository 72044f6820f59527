/*
 * Bridges engine calls to the game wall view. Show, hide, publisher start and the sound setting
 * are posted to the main thread, while UpdateMinigames calls the view directly on the caller's
 * thread. Showing adds a tagged fragment to the activity's content area the first time and then
 * opens the view; hiding only closes the view. Banner calls go to the ad inventory and are skipped
 * for paid users.
 */
package com.ixtenix.engine.ixbenia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.ixbenia.IxbeNiaFragment;
import ads.inventory.AdInventory;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLogger;
import threading.MainThread;

import gamewallcore.IxbeNiaView;
import gamewallui.IxbeNiaCallbacks;
import kotlin.Unit;

public class IxbeNiaPlugin implements IxbeNiaCallbacks {

    public final AtomicBoolean visible = new AtomicBoolean();

    /**
     * Held weakly so the plugin does not keep the activity alive; the constructor reads it right
     * away to build the view.
     */
    public final WeakReference<Activity> activityRef;

    public final EngineMessenger messenger;
    public final EngineBinding engineBinding;
    public final BillingBinding billingBinding;
    public final AdInventory inventory;
    public final IxbeNiaView ixbeNia;

    public IxbeNiaPlugin(Activity activity, EngineMessenger messenger, EngineBinding engineBinding, BillingBinding billingBinding, AdInventory inventory) {
        this.activityRef = new WeakReference<>(activity);
        this.messenger = messenger;
        this.engineBinding = engineBinding;
        this.billingBinding = billingBinding;
        this.inventory = inventory;

        this.ixbeNia = new IxbeNiaView(activityRef.get(), this);
    }

    public void HideIxbeNia() {
        AppLogger.log("IxbeNiaPlugin", "debug IxbeNiaPlugin.HideIxbeNia() called");
        AppLogger.log("IxbeNiaPlugin", "HideIxbeNia");
        MainThread.post(() -> this.ixbeNia.setOpen(false));
    }

    public void ShowIxbeNia() {
        AppLogger.log("IxbeNiaPlugin", "debug IxbeNiaPlugin.ShowIxbeNia() called");
        AppLogger.log("IxbeNiaPlugin", "ShowIxbeNia");
        MainThread.post(() -> {
            // The game wall screen shows the wall's view; it is added once and stays, the view opens and closes.
            FragmentManager fragments = ((FragmentActivity) this.ixbeNia.context).getSupportFragmentManager();
            // The tag lookup keeps repeated shows from stacking fragments, and commitNow attaches
            // the fragment before setOpen(true) runs in the same task.
            if (fragments.findFragmentByTag("IxbeNia") == null) {
                fragments.beginTransaction().add(android.R.id.content, new IxbeNiaFragment(), "IxbeNia").commitNow();
            }
            this.ixbeNia.setOpen(true);
        });
    }

    public void StartPublisher(final String publisher) {
        AppLogger.log("IxbeNiaPlugin", "StartPublisher");
        MainThread.post(() -> this.ixbeNia.startPublisher(publisher));
    }

    public void ToggleSfxSound(final boolean enabled) {
        AppLogger.log("IxbeNiaPlugin", "ToggleSfxSound");
        // Stores the flag in the default shared preferences on the main thread; commit() is
        // synchronous, so the write has finished before this task returns.
        MainThread.post(new Runnable()
        {
            @Override
            public void run() {
                IxbeNiaView ixbeNia = IxbeNiaPlugin.this.ixbeNia;
                if (ixbeNia != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ixbeNia.context);
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("soundEnabled", enabled);
                        editor.commit();
                    }
                }
            }
        });
    }

    public void UpdateMinigames(String url) {
        AppLogger.log("IxbeNiaPlugin", "UpdateMinigames");
        // Not posted, so this runs on whatever thread the engine calls from.
        ixbeNia.updateMinigames(url);
    }

    public void showBanner(final ViewGroup placeholder) {
        // Paid users never get a banner shown or hidden from here.
        if (this.ixbeNia != null && !billingBinding.isPaidUser()) {
            // Both callbacks ignore their arguments and just return Unit, so load and error
            // results are not acted on here.
            inventory.getBanner().show(placeholder, adName -> Unit.INSTANCE, (adName, error) -> Unit.INSTANCE);
        }
    }

    public void hideBanner() {
        if (this.ixbeNia != null && !billingBinding.isPaidUser()) {
            inventory.getBanner().hide();
        }
    }

}
