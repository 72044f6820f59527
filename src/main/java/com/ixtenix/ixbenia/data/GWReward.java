/*
 * Holds one reward (points, virtual currency amount, app id, names, description and currency name)
 * and serializes it with toJson. Only the points, amount and app id have accessors.
 */
package com.ixtenix.ixbenia.data;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GWReward {
    private int bee7Points;
    private int virtualCurrencyAmount;
    private String appId;
    private String name;
    private String shortName;
    private String description;
    private String vcName;

    public GWReward(int bee7Points, int virtualCurrencyAmount, String appId, String name, String shortName, String description, String vcName) {
        this.bee7Points = bee7Points;
        this.virtualCurrencyAmount = virtualCurrencyAmount;
        this.appId = appId;
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.vcName = vcName;
    }

    public String getAppId() {
        return appId;
    }

    public int getBee7Points() {
        return bee7Points;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBee7Points(int bee7Points) {
        this.bee7Points = bee7Points;
    }

    public void setVirtualCurrencyAmount(int virtualCurrencyAmount) {
        this.virtualCurrencyAmount = virtualCurrencyAmount;
    }

    /**
     * Writes all seven fields and stores vcName under "virtualCurrencyName". In org.json, put
     * drops a key whose value is null, so null strings leave their keys out. put only declares
     * JSONException here, because the keys are fixed and the values are ints or strings, so the
     * exception is turned into an InternalError.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bee7Points", getBee7Points());
            json.put("virtualCurrencyAmount", getVirtualCurrencyAmount());
            json.put("appId", getAppId());
            json.put("name", name);
            json.put("shortName", shortName);
            json.put("description", description);
            json.put("virtualCurrencyName", vcName);
        } catch (JSONException e) {
            throw new InternalError("Got impossible JSONException");
        }
        return json;
    }
}
