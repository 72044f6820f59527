/*
 * Reacts to incoming promo JSON for ads: onDataReceived reads the "pIU" string inside the nested
 * "pc" object and keeps nothing, while processResponse defers to NewsManager.
 */
package app.ads;

import app.provider2.LoggerHolder;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import promo.PromoContext;

import app.news.NewsManager;

public class AdConfig extends NewsManager {

    static final String PARAMS = "pIU";
    static final String CURRENT_TOKEN = "pc";

    @Override
    public void onDataReceived(JSONObject nc, Date expires, boolean cache) {
        // requireNonNull throws if no logger is set, so processing stops before the JSON is read.
        Objects.requireNonNull(LoggerHolder.getLogger());
        JSONObject token = nc.optJSONObject(CURRENT_TOKEN);
        if (token != null) {
            Objects.requireNonNull(LoggerHolder.getLogger());
            // The value is read but not kept
            token.optString(PARAMS);
        }
    }

    @Override
    public void processResponse(PromoContext byt) {
        super.processResponse(byt);
    }
}
