/*
 * Chooses the creative class and the parsing rules from an integer type fixed at construction.
 * createAd builds the object, parseAd fills it from the JSON creative, and validateAd checks it.
 * For type 1, all three steps must see the same object, because parseAd and validateAd cast it to
 * TalbeVioCreativeData and use the button URLs read from "btIU", "gBIU" and "gBCU".
 */
package app.ads;

import app.talbevio.TalbeVioCreativeData;

import org.json.JSONObject;

import promo.PromoFormat;

import promo.PromoCreativeData;

import com.google.android.gms.common.internal.Preconditions;

public class TypedAdFormat extends PromoFormat {

    // 0 builds plain creatives; 1 builds and parses manual news creatives
    public final int type;

    public TypedAdFormat(int type) {
        this.type = type;
    }

    /**
     * Any type other than 0 builds a TalbeVioCreativeData, but only type 1 gets its button
     * fields parsed and checked.
     */
    @Override
    public PromoCreativeData createAd() {
        switch (type) {
            case 0:
                return new AdFormat();
            default:
                return new TalbeVioCreativeData();
        }
    }

    /**
     * The type parameter comes from the caller and is only passed to the super call. The switch
     * uses the field, so the case chosen depends on the construction-time type.
     */
    @Override
    public void parseAd(PromoCreativeData ad, JSONObject creative, int type) {
        switch (this.type) {
            case 1:
                super.parseAd(ad, creative, type);
                // This cast holds only because createAd builds a TalbeVioCreativeData for type
                // 1.
                TalbeVioCreativeData talbeVioAd = (TalbeVioCreativeData) ad;
                // optString returns an empty string for an absent key, so a missing key still sets
                // the field. validateAd then rejects an empty image URL.
                String buttonImageUrl = creative.optString("btIU");
                String buttonImpressionUrl = creative.optString("gBIU");
                String buttonClickUrl = creative.optString("gBCU");
                talbeVioAd.buttonImageUrl = buttonImageUrl;
                talbeVioAd.buttonImpressionUrl = buttonImpressionUrl;
                talbeVioAd.buttonClickUrl = buttonClickUrl;
                break;
            default:
                super.parseAd(ad, creative, type);
                break;
        }
    }

    @Override
    public void validateAd(PromoCreativeData ad) {
        switch (type) {
            case 1:
                super.validateAd(ad);
                TalbeVioCreativeData talbeVioAd = (TalbeVioCreativeData) ad;
                // Only the image URL is required; empty impression or click URLs still pass.
                // checkNotEmpty throws for a null or empty value.
                Preconditions.checkNotEmpty(talbeVioAd.buttonImageUrl, "buttonImageUrl must not be empty");
                break;
            default:
                super.validateAd(ad);
        }
    }
}
