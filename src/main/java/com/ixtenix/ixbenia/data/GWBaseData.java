/*
 * Holds the fields shared by every grid item: its kind, name, app id, icon URL, grid row and
 * column, install flag, unit details, flag tag and badge. Each field has a plain getter and
 * setter. copyItem overwrites all of these fields from another item, and subclasses such as
 * GWMiniGame extend it by calling it first. prepareItemConf turns a subset of the fields into a
 * JSON string and picks extra keys by item type. The fields are public, so code can also set them
 * directly without the setters.
 */
package com.ixtenix.ixbenia.data;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class GWBaseData {
    public ItemType type;
    public String name;
    public String appId;
    public String iconUrl;
    public int rowIdx;
    public int colIdx;
    public boolean installed;
    public String unitTypeStr;
    public String unitId;
    public String unitTitle;
    public String flagTag;
    public BadgeType badgeType;

    public GWBaseData() {}

    public GWBaseData(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }


    /**
     * Copies all twelve fields from data through the setters. Object fields are shared by
     * reference, not cloned, and a null data throws NullPointerException.
     */
    public void copyItem(GWBaseData data) {
        setType(data.getType());
        setName(data.getName());
        setAppId(data.getAppId());
        setIconUrl(data.getIconUrl());
        setRowIdx(data.getRowIdx());
        setColIdx(data.getColIdx());
        setUnitTypeStr(data.getUnitTypeStr());
        setUnitId(data.getUnitId());
        setUnitTitle(data.getUnitTitle());
        setFlagTag(data.getFlagTag());
        setInstalled(data.isInstalled());
        setBadgeType(data.getBadgeType());
    }

    public String getAppId() {
        return appId;
    }

    public BadgeType getBadgeType() {
        return badgeType;
    }

    public int getColIdx() {
        return colIdx;
    }

    public String getFlagTag() {
        return flagTag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getRowIdx() {
        return rowIdx;
    }

    public ItemType getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public String getUnitTypeStr() {
        return unitTypeStr;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Builds a JSON object from the fields that are set and returns it as a string. Each null
     * string field is left out, so an item with nothing set yields "{}".
     */
    public String prepareItemConf() {

        JSONObject itemConf = new JSONObject();

        try {
            if (getUnitId() != null) {
                itemConf.put("categoryId", getUnitId());
            }

            if (getUnitTitle() != null) {
                itemConf.put("categoryTitle", getUnitTitle());
            }

            if (getFlagTag() != null) {
                itemConf.put("tag", getFlagTag());
            }

            if (getName() != null) {
                itemConf.put("title", getName());
            }

            // CP and APP items get a cpOfferType key. Its value is "play" when the item is
            // installed and "installed" when it is not.
            if (getType() == ItemType.CP || getType() == ItemType.APP) {
                itemConf.put("cpOfferType", isInstalled() ? "play" : "installed");
            }

            // The description is read through a cast, so a NATIVE_AD item must be a
            // GWExternalData. If the cast fails, the catch below takes over and the keys added so
            // far are still returned.
            if (getType() == ItemType.NATIVE_AD && ((GWExternalData) this).getDescription() != null) {
                itemConf.put("providerId", ((GWExternalData) this).getDescription());
            }

        } catch (Exception e) {

        }

        return itemConf.toString();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBadgeType(BadgeType badgeType) {
        this.badgeType = badgeType;
    }

    public void setColIdx(int colIdx) {
        this.colIdx = colIdx;
    }

    public void setFlagTag(String flagTag) {
        this.flagTag = flagTag;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRowIdx(int rowIdx) {
        this.rowIdx = rowIdx;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitTitle(String unitTitle) {
        this.unitTitle = unitTitle;
    }

    public void setUnitTypeStr(String unitTypeStr) {
        this.unitTypeStr = unitTypeStr;
    }

    @Keep
    public enum BadgeType {
        NONE, NOTIFICATION
    }

    @Keep
    public enum ItemType {
        /**
         * Each kind carries a wire name returned by getName. CP and APP share "CP", so that name
         * alone cannot tell them apart.
         */
        NATIVE_AD("native"), AD("bee7"), CP("CP"),
        MINI_GAME("minigame"), APP("CP");

        private String name;

        ItemType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
