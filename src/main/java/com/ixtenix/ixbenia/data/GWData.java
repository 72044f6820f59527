/*
 * Keeps the app, offer and mini-game lists, plus a native ad id and an active mini-game name, and
 * every method is synchronized on this object. checkItemsState and syncOffersAndApps bring the
 * lists in line with install state. The first refreshes install flags and prunes uninstalled apps;
 * the second moves offers flagged installed into the app list. The getters hand out the stored
 * lists themselves, so changes made through them are visible here.
 */
package com.ixtenix.ixbenia.data;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import packages.PackageUtils;

/**
 * Class which stores all data displayed in Ixbenia
 */

@Keep
public class GWData {
    private List<GWAppData> gwAppDataList = new ArrayList<>();
    private List<GWOfferData> gwOfferDataList = new ArrayList<>();
    private List<GWMiniGame> gwMiniGamesList = new ArrayList<>();

    private String nativeAdId;
    private String activeMiniGame;

    /**
     * Sets each offer's installed flag from PackageUtils. It then removes every app whose package
     * is not installed and returns those apps with their flag cleared. For example, apps A
     * (installed) and B (not) leave [A] in the list and return [B]. A null app list returns an
     * empty list.
     */
    public synchronized List<GWAppData> checkItemsState(Context context) {
        if (gwOfferDataList != null && !gwOfferDataList.isEmpty()) {
            for (GWOfferData gwOfferData : gwOfferDataList) {
                if (PackageUtils.isInstalled(context, gwOfferData.getAppId())) {
                    gwOfferData.setInstalled(true);
                } else {
                    gwOfferData.setInstalled(false);
                }

            }
        }

        // Removals are collected first and applied after the loop, because removing inside the
        // for-each would break the iteration.
        List<GWAppData> toRemove = new ArrayList<>(1);

        if (gwAppDataList != null) {
            for (GWAppData gwAppData : gwAppDataList) {
                if (!PackageUtils.isInstalled(context, gwAppData.getAppId())) {
                    gwAppData.setInstalled(false);
                    toRemove.add(gwAppData);
                }
            }

            gwAppDataList.removeAll(toRemove);
        }

        return toRemove;
    }

    public synchronized String getActiveMiniGame() {
        return activeMiniGame;
    }

    public synchronized List<GWAppData> getGwAppDataList() {
        return gwAppDataList;
    }

    public synchronized List<GWMiniGame> getGwMiniGamesList() {
        return gwMiniGamesList;
    }

    public synchronized List<GWOfferData> getGwOfferDataList() {
        return gwOfferDataList;
    }

    public synchronized String getNativeAdId() {
        return nativeAdId;
    }

    /**
     * True when any of the three lists has an item or a native ad id is set. The active mini-game
     * name is not considered.
     */
    public synchronized boolean isDataAvailable() {
        return (gwMiniGamesList != null && gwMiniGamesList.size() > 0) ||
            (gwOfferDataList != null && gwOfferDataList.size() > 0) ||
            (gwAppDataList != null && gwAppDataList.size() > 0) ||
            nativeAdId != null;
    }

    public synchronized void setActiveMiniGame(String activeMiniGame) {
        this.activeMiniGame = activeMiniGame;
    }

    public synchronized void setGwAppDataList(List<GWAppData> gwAppDataList) {
        this.gwAppDataList = gwAppDataList;
    }

    public synchronized void setGwMiniGamesList(List<GWMiniGame> gwMiniGamesList) {
        this.gwMiniGamesList = gwMiniGamesList;
    }

    public synchronized void setGwOfferDataList(List<GWOfferData> gwOfferDataList) {
        this.gwOfferDataList = gwOfferDataList;
    }

    public synchronized void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    /**
     * Reads the installed flags as they were last set, for example by checkItemsState. Each
     * installed offer is removed from the offer list and added to the app list as a new GWAppData,
     * with only its app id, name and icon URL copied. If the app list is null, the removed offers
     * are not added anywhere.
     */
    public synchronized void syncOffersAndApps() {
        List<GWOfferData> toRemove = new ArrayList<>(1);
        if (gwOfferDataList != null && !gwOfferDataList.isEmpty()) {
            for (GWOfferData gwOfferData : gwOfferDataList) {
                if (gwOfferData.isInstalled()) {
                    toRemove.add(gwOfferData);
                }
            }

            gwOfferDataList.removeAll(toRemove);
        }

        if (gwAppDataList != null && !toRemove.isEmpty()) {
            for (GWOfferData gwOfferData : toRemove) {
                GWAppData gwAppData = new GWAppData();
                gwAppData.setAppId(gwOfferData.getAppId());
                gwAppData.setName(gwOfferData.getName());
                gwAppData.setIconUrl(gwOfferData.getIconUrl());
                gwAppDataList.add(gwAppData);
            }
        }
    }
}
