package ads2

import com.ixtenix.felis.ads.FullScreenAds

/**
 * App-level [FullScreenAds] type.
 */
interface AppFullScreenAds : FullScreenAds
