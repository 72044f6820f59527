/*
 * Lists three finish causes, each tied to a fixed lowercase hyphenated string.
 */
package com.ixtenix.felis.videogallery.core.tracker

/** Why a video's finish event is sent; [endReason] is the value reported. */
enum class TrackerEvent(val endReason: String) {
    NewVideoStart("new-video-start"),
    SwitchScreen("switch-screen"),
    Exit("exit"),
}
