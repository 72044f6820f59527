package ads.splash

import com.ixtenix.felis.ads.FullScreenAds

/**
 * Public interface for managing Splash Ad events.
 */
interface SplashAd : FullScreenAds
