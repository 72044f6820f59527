package com.ixtenix.engine.ixbenia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.activity.d_2;
import androidx.activity.e_2;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.inventory.Inventory;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import common.Logger;
import common.MainThread;

import diagnostics.CallTracer;

import gamewallui.IxbeNiaCallbacks;
import gamewallui.IxbeNiaView;

/**
 * Bridges engine calls to the game wall view and banner; most calls are posted to the main thread
 * because they touch views.
 */
public class IxbeNiaPlugin implements IxbeNiaCallbacks {

    public final AtomicBoolean visible = new AtomicBoolean();

    /**
     * Held weakly so the plugin does not keep the activity alive; it is read once, in the
     * constructor, to build the view.
     */
    public final WeakReference<Activity> activityRef;

    public final EngineMessenger messenger;
    public final EngineBinding engineBinding;
    public final BillingBinding billingBinding;
    public final Inventory inventory;
    public final IxbeNiaView ixbeNia;

    public IxbeNiaPlugin(Activity activity, EngineMessenger messenger, EngineBinding engineBinding, BillingBinding billingBinding, Inventory inventory) {
        this.activityRef = new WeakReference<>(activity);
        this.messenger = messenger;
        this.engineBinding = engineBinding;
        this.billingBinding = billingBinding;
        this.inventory = inventory;

        this.ixbeNia = new IxbeNiaView(activityRef.get(), this);
    }

    public void HideIxbeNia() {
        Logger.debug("IxbeNiaPlugin", "debug IxbeNiaPlugin.HideIxbeNia() called");
        CallTracer.trace("IxbeNiaPlugin", "HideIxbeNia");
        MainThread.post(new d_2(this, 16));
    }

    public void ShowIxbeNia() {
        Logger.debug("IxbeNiaPlugin", "debug IxbeNiaPlugin.ShowIxbeNia() called");
        CallTracer.trace("IxbeNiaPlugin", "ShowIxbeNia");
        MainThread.post(new e_2(this, 21));
    }

    public void StartPublisher(final String publisher) {
        CallTracer.trace("IxbeNiaPlugin", "StartPublisher");
        MainThread.post(new tasks.StringTask(this, publisher, 9));
    }

    public void ToggleSfxSound(final boolean enabled) {
        CallTracer.trace("IxbeNiaPlugin", "ToggleSfxSound");
        // The preference write runs on the main thread, and commit() writes it synchronously
        // there.
        MainThread.post(new Runnable()
        {
            @Override
            public void run() {
                IxbeNiaView ixbeNia = IxbeNiaPlugin.this.ixbeNia;
                if (ixbeNia != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ixbeNia.context);
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // "soundEnabled" is stored in the default shared preferences of the game
                        // wall's context.
                        editor.putBoolean("soundEnabled", enabled);
                        editor.commit();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other calls, this runs on the caller's thread.
     */
    public void UpdateMinigames(String url) {
        CallTracer.trace("IxbeNiaPlugin", "UpdateMinigames");
        ixbeNia.updateMinigames(url);
    }

    public void showBanner(final ViewGroup placeholder) {
        // Paid users never get a banner shown or hidden.
        if (this.ixbeNia != null && !billingBinding.isPaidUser()) {
            inventory.getBanner().show(placeholder, banners.BannerPlacement.DEFAULT, new banners.BannerCallback(this, 1));
        }
    }

    public void hideBanner() {
        if (this.ixbeNia != null && !billingBinding.isPaidUser()) {
            inventory.getBanner().hide();
        }
    }

}
