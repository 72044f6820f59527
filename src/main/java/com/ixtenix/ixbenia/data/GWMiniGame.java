/*
 * Extends the base grid item with mini-game state. That state is an id, an Integer icon, flags for
 * vault, opened, reward, active, video gallery and event, current and required key counts, a
 * timestamp, remaining time, an active mini-game name and optional reward data. The constructor
 * sets the item type to MINI_GAME. copyItem copies the base fields first and then all fourteen
 * mini-game fields. The remaining members are plain accessors.
 */
package com.ixtenix.ixbenia.data;

import androidx.annotation.Keep;

@Keep
public class GWMiniGame extends GWBaseData {
    /**
     * Kept separately from the inherited appId; copyItem carries both.
     */
    private String id;

    /**
     * Boxed, so it stays null until set, unlike the inherited iconUrl string.
     */
    private Integer icon;

    private boolean isVault;
    private boolean opened;
    private int currentKey;
    private int requiredKey;
    private long timeStamp;
    private boolean isReward;
    private GWMiniGameRewardData miniGameRewardData;
    private boolean isActive;
    private boolean isVideoGallery;
    private boolean isEventGame;

    private int remainingTime;
    /**
     * Held per item, separately from the activeMiniGame field in GWData.
     */
    private String activeMiniGame;

    /**
     * Setting the type at construction means a new mini-game already reports MINI_GAME. As a
     * result, prepareItemConf adds neither cpOfferType nor providerId for it.
     */
    public GWMiniGame() {
        setType(GWBaseData.ItemType.MINI_GAME);
    }

    /**
     * The argument must be a GWMiniGame. The base fields are copied before the cast, so another
     * type throws ClassCastException after the base part is already overwritten. Reward data is
     * shared by reference, so both items then point to the same GWMiniGameRewardData.
     */
    @Override
    public void copyItem(GWBaseData baseData) {
        super.copyItem(baseData);

        GWMiniGame miniGame = (GWMiniGame) baseData;
        setId(miniGame.getId());
        setIcon(miniGame.getIcon());
        setVault(miniGame.isVault());
        setRemainingTime(miniGame.getRemainingTime());
        setActiveMiniGame(miniGame.getActiveMiniGame());
        setOpened(miniGame.isOpened());
        setRequiredKey(miniGame.getRequiredKey());
        setCurrentKey(miniGame.getCurrentKey());
        setTimeStamp(miniGame.getTimeStamp());
        setReward(miniGame.isReward());
        setVideoGallery(miniGame.isVideoGallery());
        setActive(miniGame.isActive());
        setEventGame(miniGame.isEventGame());
        setMiniGameRewardData(miniGame.getMiniGameRewardData());
    }

    public String getActiveMiniGame() {
        return activeMiniGame;
    }

    public int getCurrentKey() {
        return currentKey;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public GWMiniGameRewardData getMiniGameRewardData() {
        return miniGameRewardData;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getRequiredKey() {
        return requiredKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isEventGame() {
        return isEventGame;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isReward() {
        return isReward;
    }

    public boolean isVault() {
        return isVault;
    }

    public boolean isVideoGallery() {
        return isVideoGallery;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setActiveMiniGame(String activeMiniGame) {
        this.activeMiniGame = activeMiniGame;
    }

    public void setCurrentKey(int currentKey) {
        this.currentKey = currentKey;
    }

    public void setEventGame(boolean eventGame) {
        isEventGame = eventGame;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiniGameRewardData(GWMiniGameRewardData miniGameRewardData) {
        this.miniGameRewardData = miniGameRewardData;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setRequiredKey(int requiredKey) {
        this.requiredKey = requiredKey;
    }

    public void setReward(boolean reward) {
        isReward = reward;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVault(boolean vault) {
        isVault = vault;
    }

    public void setVideoGallery(boolean videoGallery) {
        isVideoGallery = videoGallery;
    }
}
