/*
 * Appends an object's runtime class name to a builder, and yields a one-element iterator of a new
 * InterstitialAdController, wrapping any failure in ServiceConfigurationError.
 */
package app.injection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import ads.interstitial.InterstitialAds;
import ads.interstitial2.InterstitialAdController;

public final class ServiceUtils {
    /**
     * Changes the builder and returns its whole contents, not just the name; a null obj throws
     * NullPointerException.
     */
    public static String appendClassName(Object obj, StringBuilder builder) {
        builder.append((Object) obj.getClass().getName());
        return builder.toString();
    }

    public static Iterator serviceIterator() {
        try {
            return Arrays.asList(new InterstitialAds[]{new InterstitialAdController()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
