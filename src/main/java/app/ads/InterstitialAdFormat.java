/*
 * Creative store for interstitial ads. It reports the type string "interstitial" and loads ads
 * exactly as CreativeStore does.
 */
package app.ads;

import promo.PromoContext;

import app.news.CreativeStore;
import app.news.PromoHandler;

public class InterstitialAdFormat extends CreativeStore {

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public void loadAd(PromoContext adUnit, PromoHandler listener, boolean firstLoad) {
        super.loadAd(adUnit, listener, firstLoad);
    }
}
