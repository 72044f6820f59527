/*
 * Holds the three steps CreativeRegistry runs for each creative. createAd makes an empty record,
 * parseAd fills it from one JSON entry with defaults for absent keys, and validateAd then rejects
 * records that lack a required field. A subclass can override any step on its own.
 */
package promo;

import java.util.Date;

import org.json.JSONObject;

import app.news.ButtonType;

/**
 * Builds, parses and checks one creative of a news configuration. CreativeRegistry calls
 * createAd, parseAd and validateAd for each entry of the "creatives" array; the keys are those
 * PromoCreativeData.toJson writes.
 */
public class PromoFormat {

    public PromoCreativeData createAd() {
        return new PromoCreativeData();
    }

    /**
     * @param slot the creative's index in the configuration
     */
    public void parseAd(PromoCreativeData ad, JSONObject creative, int slot) {
        // optString with a null fallback gives null for an absent key, and validateAd then rejects
        // the creative.
        ad.creativeId = creative.optString("id", null);
        // Positions count from 1: TalbeVioContext takes 0 for "none shown yet".
        ad.position = creative.optInt("pos", slot + 1);
        // A missing ts gives the epoch, new Date(0).
        ad.timestamp = new Date(creative.optLong("ts", 0L));
        ad.backgroundImageUrl = creative.optString("bckImgUrl", null);
        // optString without a fallback returns an empty string for an absent key, and position
        // maps that to CENTER.
        ad.backgroundImagePosition = position(creative.optString("bckImgPos"));
        ad.overlayImageUrl = creative.optString("ovrImgUrl", null);
        ad.overlayImagePosition = position(creative.optString("ovrImgPos"));
        ad.impressionUrl = creative.optString("impUrl", null);
        ad.clickUrl = creative.optString("clkUrl", null);
        ad.actionUrl = creative.optString("actUrl", null);
        ad.videoUrl = creative.optString("vUrl", null);
        ad.appId = creative.optString("appId", null);
        // slot stays 0-based, so the third entry gets slot 2 while its position defaults to 3.
        ad.slot = slot;
        // A creative without pan stays disabled.
        ad.enabled = creative.optBoolean("pan", false);
        // Matching ignores case, and when no constant matches, buttonType keeps the value the
        // record already held.
        for (ButtonType type : ButtonType.values()) {
            if (type.name().equalsIgnoreCase(creative.optString("btT")))
                ad.buttonType = type;
        }
        ad.buttonText = creative.optString("btTx", null);
    }

    /**
     * Throws IllegalArgumentException for a creative that cannot be shown: one without an id,
     * a background image or a click URL.
     */
    public void validateAd(PromoCreativeData ad) {
        // The checks stop at the first failure, so the exception names only the first missing
        // field.
        if (ad.creativeId == null || ad.creativeId.isEmpty())
            throw new IllegalArgumentException("creative id must not be empty");
        if (ad.backgroundImageUrl == null || ad.backgroundImageUrl.isEmpty())
            throw new IllegalArgumentException("backgroundImageUrl must not be empty");
        if (ad.clickUrl == null || ad.clickUrl.isEmpty())
            throw new IllegalArgumentException("clickUrl must not be empty");
    }

    /**
     * An unknown or missing position centers the image.
     */
    static ImagePosition position(String name) {
        // equalsIgnoreCase returns false for null, so a null name also falls through to CENTER.
        for (ImagePosition position : ImagePosition.values()) {
            if (position.name().equalsIgnoreCase(name))
                return position;
        }
        return ImagePosition.CENTER;
    }
}
