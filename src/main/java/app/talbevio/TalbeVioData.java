/*
 * Extends the promo data with the rule for picking a creative and the list of placement policies,
 * and writes both into its JSON form.
 */
package app.talbevio;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.news.PromoData2;

/**
 * Manual news configuration.
 */

public class TalbeVioData extends PromoData2 {

    public ShowPolicy showPolicy;

    public List<PlacementPolicy> placementPolicies;

    @Override
    public JSONObject toJson() {
        final JSONObject obj = super.toJson();
        try {
            // showPolicy must be set, as TalbeVioParser always does, or toString throws
            // NullPointerException; the value written is the enum name, such as ROLL_RIGHT.
            obj.put("shwPlcy", showPolicy.toString());
            obj.put("pP", placementPoliciesJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * A null list gives an empty array; otherwise it holds each policy's name in list order, so
     * [PAUSE, END] becomes ["PAUSE","END"]. Any exception ends the loop and returns the entries
     * added so far.
     */
    public JSONArray placementPoliciesJson() {
        final JSONArray array = new JSONArray();
        final List<PlacementPolicy> plPolicies = placementPolicies;
        if (plPolicies == null)
            return array;

        try {
            for (PlacementPolicy policy : plPolicies) {
                array.put(policy.toString());
            }
        } catch (Exception e) {
        }

        return array;
    }

    @Override
    public String toString() {
        return String.format("[TalbeVioData: " +
                        "ShowPolicy=%s, " +
                        "PlacementPolicy=%s, " +
                        "%s]",
                showPolicy,
                placementPoliciesJson(),
                super.toString()
        );
    }

}
