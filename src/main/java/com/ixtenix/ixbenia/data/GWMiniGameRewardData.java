/*
 * Holds the points and level needed to unlock a mini-game reward, plus a video state and a
 * notification flag, with plain accessors.
 */
package com.ixtenix.ixbenia.data;

import androidx.annotation.Keep;

@Keep
public class GWMiniGameRewardData {
    /**
     * Both Integer fields read as null until set, so callers that unbox them must check for null
     * first. videoState is also null and showNotification false until set.
     */
    private Integer pointsToUnlock;
    private Integer unlockLevel;
    private VideoState videoState;
    private boolean showNotification;

    public Integer getPointsToUnlock() {
        return pointsToUnlock;
    }

    public Integer getUnlockLevel() {
        return unlockLevel;
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setPointsToUnlock(Integer pointsToUnlock) {
        this.pointsToUnlock = pointsToUnlock;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void setUnlockLevel(Integer unlockLevel) {
        this.unlockLevel = unlockLevel;
    }

    public void setVideoState(VideoState videoState) {
        this.videoState = videoState;
    }

    @Keep
    public enum VideoState {
        AVAILABLE, UNAVAILABLE
    }
}
