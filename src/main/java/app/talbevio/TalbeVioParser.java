/*
 * Turns manual news JSON into a TalbeVioData. createData supplies the subtype that fillData casts
 * to. fillData lets the base parser fill the shared fields first, then reads the show policy from
 * sP and the placement policies from pP. Unknown names never fail the parse; they fall back to
 * defaults or are skipped.
 */
package app.talbevio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import promo.PromoCreativeData;

import app.provider2.LoggerHolder;

import app.news.PrecacheStrategy;
import app.news.PromoData2;

import parser.PromoParser;

/**
 * Parses manual news configuration.
 */
public class TalbeVioParser extends PromoParser {

    /**
     * Used when sP is absent or names neither none nor roll-right.
     */
    public ShowPolicy defaultShowPolicy = ShowPolicy.ROLL_RIGHT;

    public TalbeVioParser() {
        precacheStrategy = PrecacheStrategy.ALL_ON_OPEN;
    }

    @Override
    public PromoData2 createData() {
        return new TalbeVioData();
    }

    @Override
    public void fillData(PromoData2 promoData, JSONObject obj, List<PromoCreativeData> items) {
        super.fillData(promoData, obj, items);

        final TalbeVioData data = (TalbeVioData) promoData;
        // optString without a fallback does not return null, so a missing sP reaches the switch
        // below, matches no case and keeps defaultShowPolicy.
        String showPolicy = obj.optString("sP");

        // "pP" may be an array, a single object or a single name
        JSONArray plPolicies = obj.optJSONArray("pP");
        if (plPolicies == null) {
            final JSONObject singlePL = obj.optJSONObject("pP");
            if (singlePL != null) {
                plPolicies = new JSONArray();
                plPolicies.put(singlePL);
            } else {
                // The null fallback makes an absent pP detectable; plPolicies then stays null and
                // the list gets DEFAULT.
                final String plName = obj.optString("pP", null);
                if (plName != null) {
                    plPolicies = new JSONArray();
                    plPolicies.put(plName);
                }
            }
        }

        final PlacementPolicy defaultPP = PlacementPolicy.DEFAULT;
        final ArrayList<PlacementPolicy> policies = new ArrayList<>(1);
        // Only an absent pP yields DEFAULT. Entries that are present must match a lowercase name
        // exactly; unknown ones are skipped and duplicates kept. So ["pause","x","end"] gives
        // [PAUSE, END], ["end","end"] gives [END, END], and ["x"] gives an empty list.
        if (plPolicies == null) {
            policies.add(defaultPP);
        } else {
            try {
                for (int i = 0; i < plPolicies.length(); i++) {
                    final String p = plPolicies.optString(i);
                    switch (p) {
                        case "default":
                            policies.add(defaultPP);
                            break;
                        case "pause":
                            policies.add(PlacementPolicy.PAUSE);
                            break;
                        case "end":
                            policies.add(PlacementPolicy.END);
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the policies already added.
                LoggerHolder.getLoggerInstance();
            }
        }

        ShowPolicy sc = defaultShowPolicy;
        if (showPolicy != null) {
            switch (showPolicy) {
                case "none":
                    sc = ShowPolicy.NONE;
                    break;
                case "roll-right":
                    sc = ShowPolicy.ROLL_RIGHT;
                    break;
            }
        }

        data.showPolicy = sc;
        data.placementPolicies = policies;
    }
}
