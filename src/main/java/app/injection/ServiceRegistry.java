/*
 * Returns a one-element iterator holding a new AdCooldownController as AppFullScreenAds, and turns
 * any construction failure into ServiceConfigurationError.
 */
package app.injection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import felis.ads.cooldown.AdCooldownController;
import ads2.AppFullScreenAds;

public final class ServiceRegistry {
    public static Iterator serviceIterator() {
        try {
            return Arrays.asList(new AppFullScreenAds[]{new AdCooldownController()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
