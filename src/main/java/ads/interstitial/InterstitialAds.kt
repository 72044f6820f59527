/*
 * Declares the interstitial ad contract as a full-screen ads type with no extra members.
 */
package ads.interstitial

import com.ixtenix.felis.ads.FullScreenAds

interface InterstitialAds : FullScreenAds
