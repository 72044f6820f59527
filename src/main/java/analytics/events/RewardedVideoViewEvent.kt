/*
 * Fixed rewarded-video event that always sends one parameter, af_quantity set to "1".
 */
package analytics.events

class RewardedVideoViewEvent : AnalyticsEvent("rewarded_video_view", mapOf("af_quantity" to "1"))
