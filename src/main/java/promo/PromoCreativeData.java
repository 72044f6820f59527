/*
 * Data holder for one promo creative, with a compact JSON form and a readable string form.
 */
package promo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCreativeData extends app.news.PromoItem {

    public String creativeId;

    public int position;

    public Date timestamp;

    public String backgroundImageUrl;

    public ImagePosition backgroundImagePosition;

    public String overlayImageUrl;

    public ImagePosition overlayImagePosition;

    public String impressionUrl;

    public String clickUrl;

    public String actionUrl;

    public String videoUrl;

    /**
     * Uses short keys, stores the timestamp as epoch milliseconds and each image position as its
     * enum name. The timestamp and both positions must be non-null, or this throws
     * NullPointerException. org.json drops any key whose value is null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", creativeId);
            json.put("ts", timestamp.getTime());
            json.put("bckImgUrl", backgroundImageUrl);
            json.put("bckImgPos", backgroundImagePosition.toString());
            json.put("ovrImgUrl", overlayImageUrl);
            json.put("ovrImgPos", overlayImagePosition.toString());
            json.put("impUrl", impressionUrl);
            json.put("clkUrl", clickUrl);
            json.put("actUrl", actionUrl);
            json.put("pos", position);
            json.put("vUrl", videoUrl);
        } catch (JSONException je) {
            // The checked JSONException is wrapped so callers need not declare it.
            throw new RuntimeException(je);
        }
        return json;
    }

    @Override
    public String toString() {
        // timestamp is dereferenced here too, so a null timestamp fails, while a null position
        // prints as null.
        return String.format(
                "[PromoCreativeData: id=%s, position=%d, timestamp=%s, backgroundImageUrl=%s, backgroundImagePosition=%s, overlayImageUrl=%s, overlayImagePosition=%s, impressionUrl=%s, clickUrl=%s, actionUrl=%s, videoUrl=%s]",

                creativeId, position, timestamp.toString(), backgroundImageUrl,
                backgroundImagePosition, overlayImageUrl, overlayImagePosition,
                impressionUrl, clickUrl, actionUrl, videoUrl);
    }
}
