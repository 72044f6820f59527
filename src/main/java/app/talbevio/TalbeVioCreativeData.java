/*
 * Adds three button URLs to a creative and writes them into its JSON form. btnImgUrl is always
 * put, and under org.json a null value removes that key; the impression and click URLs are written
 * only when set. A JSONException is printed and the object built so far is returned.
 */
package app.talbevio;

import org.json.JSONException;
import org.json.JSONObject;

import promo.PromoCreativeData;

public class TalbeVioCreativeData extends PromoCreativeData {

    public String buttonImageUrl;

    public String buttonImpressionUrl;

    public String buttonClickUrl;

    @Override
    public JSONObject toJson() {
        final JSONObject obj = super.toJson();
        try {
            obj.put("btnImgUrl", buttonImageUrl);
            if (buttonImpressionUrl != null)
                obj.put("gBIU", buttonImpressionUrl);
            if (buttonClickUrl != null)
                obj.put("gBCU", buttonClickUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return String.format("[TalbeVioCreativeData: " +
                        "ButtonImageUrl=%s, " +
                        "ButtonImpressionUrl=%s, " +
                        "ButtonClickUrl=%s, " +
                        "%s]",
                buttonImageUrl,
                buttonImpressionUrl,
                buttonClickUrl,
                super.toString()
        );
    }

}
