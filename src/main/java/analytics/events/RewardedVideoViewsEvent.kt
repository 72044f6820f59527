/*
 * Builds a count event name; for example, 3 gives "rewarded_video_3_views", with ASCII digits from
 * Locale.ENGLISH.
 */
package analytics.events

import java.util.Locale

class RewardedVideoViewsEvent(rewarded_video_view: Int) : AnalyticsEvent(String.format(Locale.ENGLISH, "rewarded_video_%d_views", rewarded_video_view), null)
