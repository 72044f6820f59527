/*
 * Turns the "o" entry of a JSON response into a list of GWOfferData, one per offer object, and
 * fills missing fields with defaults. While parsing, it starts loading each offer's icon through
 * ImageLoader and marks offers whose app is installed. A JSONException aborts the whole parse and
 * yields null rather than a partial list.
 */
package com.ixtenix.ixbenia.data;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Locale;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import images.ImageLoader;

import packages.PackageUtils;

@Keep
public class GWOfferDataParser {
    /**
     * Overwritten on each parseData call and returned directly.
     */
    private ArrayList<GWOfferData> apps;

    public ArrayList<GWOfferData> parseData(JSONObject responseJSON, Context context) {
        try {
            // A missing or non-array "o" starts from an empty array, so a response with no offers
            // returns an empty list.
            final JSONArray appsArray = responseJSON.optJSONArray("o") == null ? new JSONArray() : responseJSON.optJSONArray("o");

            // A single offer may come as an object instead of an array
            if (responseJSON.optJSONArray("o") == null) {
                JSONObject app = responseJSON.optJSONObject("o");
                if (app != null) {
                    appsArray.put(app);
                }
            }

            apps = new ArrayList<>(appsArray.length());

            for (int i = 0; i < appsArray.length(); i++) {
                // A non-object element fails this cast with ClassCastException, which the
                // JSONException catch does not cover.
                JSONObject safeOfferJSON = (JSONObject) appsArray.get(i);

                if (safeOfferJSON != null) {
                    GWOfferData gwOfferData = new GWOfferData();
                    // Missing string fields default to empty, except the impression URL, signature
                    // and payload, which stay null. A missing icon URL is built by inserting the
                    // app id into a fixed URL template.
                    String appId = safeOfferJSON.optString("aId", ""),
                        offerId = safeOfferJSON.optString("id", ""),
                        actionURL = safeOfferJSON.optString("aU", ""),
                        clickURL = safeOfferJSON.optString("cU", ""),
                        impressionURL = safeOfferJSON.optString("imU", null),
                        iconURL = safeOfferJSON.optString("icU", String.format("https://cdn.icons.example/gw/%s_icon.png", appId)),
                        videoURL = safeOfferJSON.optString("vU", ""),
                        creativeURL = safeOfferJSON.optString("vcU", ""),
                        videoReward = safeOfferJSON.optString("vR", ""),
                        name = safeOfferJSON.optString("n", ""),
                        signature = safeOfferJSON.optString("s", null),
                        payload = safeOfferJSON.optString("cP", null);

                    int videoCap = safeOfferJSON.optInt("vC", 2);
                    // The badge name is upper-cased with English rules, so "notification" maps to
                    // NOTIFICATION whatever the device locale. A missing value gives NONE, and a
                    // name that matches no constant throws IllegalArgumentException.
                    GWBaseData.BadgeType badgeType = GWBaseData.BadgeType.valueOf(safeOfferJSON.optString("bT", "none").toUpperCase(Locale.ENGLISH));

                    ImageLoader.getInstance().load(iconURL).start();

                    // This only ever sets the flag to true; otherwise the flag keeps the new
                    // object's default.
                    if (PackageUtils.isInstalled(context, appId)) {
                        gwOfferData.setInstalled(true);
                    }

                    gwOfferData.setAppId(appId);
                    gwOfferData.setId(offerId);
                    gwOfferData.setActionUrl(actionURL);
                    gwOfferData.setClickUrl(clickURL);
                    gwOfferData.setImpUrl(impressionURL);
                    gwOfferData.setIconUrl(iconURL);
                    gwOfferData.setVideoUrl(videoURL);
                    gwOfferData.setCreativeUrl(creativeURL);
                    gwOfferData.setVideoReward(videoReward);
                    gwOfferData.setName(name);
                    gwOfferData.setVideoCap(videoCap);
                    gwOfferData.setSignature(signature);
                    gwOfferData.setPayload(payload);
                    gwOfferData.setBadgeType(badgeType);

                    apps.add(gwOfferData);
                }
            }

            return apps;
        } catch (JSONException e) {
            Logger.error("GWOfferDataParser", "Failed to parse", e);
            return null;
        }
    }
}
