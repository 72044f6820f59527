/*
 * Holds the interstitial settings: six Long values named as delays, an Int count of sessions to
 * wait, and a list of allowed transitions, with a Moshi-generated JSON adapter.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Interstitial(
    public val loadFailDelay: Long,
    public val firstRunDelay: Long,
    public val sessionStartLoadDelay: Long,
    public val nextLoadDelay: Long,
    public val sessionStartShowDelay: Long,
    public val nextShowDelay: Long,
    public val initialWaitSessions: Int,
    public val validTransitionList: List<Transition>
)
