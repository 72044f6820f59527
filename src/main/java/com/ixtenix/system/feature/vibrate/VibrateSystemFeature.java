/*
 * Wraps the device vibrator as a system feature with id "vibrate". It takes a context from the
 * constructor or from load, then looks up the Vibrator once and caches it. It reports support only
 * when hardware exists and the VIBRATE permission is granted, and plays one-shot vibrations at a
 * chosen level. The context must be set before getVibrator, isSupported or vibrate is called.
 */
package com.ixtenix.system.feature.vibrate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import androidx.core.content.ContextCompat;

import com.ixtenix.felis.core.info.systemfeature.SystemFeature;

import logging.AppLogger;

public class VibrateSystemFeature implements SystemFeature {

    // Vibration amplitudes indexed by intensity level
    public static final int[] intensityLevels = new int[]{0, 85, 170, 255};

    public Context context;

    public Vibrator vibrator;

    public VibrateSystemFeature(Context context) {
        this.context = context;
    }

    /** Found by ServiceLoader (the core graph's system features), which then hands the context to load. */
    public VibrateSystemFeature() {
    }

    @Override
    public void load(Context value) {
        this.context = value;
    }

    @Override
    public String getId() {
        return "vibrate";
    }

    public final Vibrator getVibrator() {
        // Caches the first lookup. From API 31 it goes through VibratorManager's default vibrator,
        // and on older releases through VIBRATOR_SERVICE. A null result is not cached, so the
        // lookup is retried on the next call.
        if (vibrator == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager =
                        (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        return vibrator;
    }

    @Override
    public boolean isSupported() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void vibrate(int intensity) {
        // Defaults to a 50 ms pulse.
        vibrate(intensity, 50L);
    }

    @SuppressLint("MissingPermission")
    public void vibrate(int intensity, long duration) {

        Vibrator vibrator = getVibrator();

        if (vibrator == null) {
            AppLogger.log("VibrateSystemFeature", "Unable to get vibrator system service");
            return;
        }

        // Level 0 cancels any running vibration, since createOneShot does not accept an amplitude
        // of 0.
        if (intensity == 0) {
            vibrator.cancel();
            return;
        }

        // The level indexes intensityLevels, so level 2 plays at amplitude 170 of 255.
        int safeIntensity = intensityLevels[intensity];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, safeIntensity));
        } else {
            // Before API 26 there is no amplitude control, so every nonzero level vibrates alike
            // for the given duration.
            vibrator.vibrate(duration);
        }
    }

}
