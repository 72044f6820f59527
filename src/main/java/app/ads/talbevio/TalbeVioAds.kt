/*
 * Full-screen ad contract adding a readiness check and campaign name.
 */
package app.ads.talbevio

import com.ixtenix.felis.ads.FullScreenAds

public interface TalbeVioAds : FullScreenAds {
    override suspend fun isEnabled(): Boolean;

    fun getCampaignName(): String?;
}
