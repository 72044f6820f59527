/*
 * A FullScreenAds contract whose isEnabled is a suspend function.
 */
package app.zenmevia

import com.ixtenix.felis.ads.FullScreenAds

interface ZenmeViaAds : FullScreenAds {
    override suspend fun isEnabled(): Boolean
}
