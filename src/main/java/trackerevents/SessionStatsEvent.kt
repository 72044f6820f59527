package trackerevents

import analytics2.AnalyticsEvent

/** A video gallery session ended: its length, the videos seen and completed, and the time spent playing. */
class SessionStatsEvent(elapsedTime: Long, uniqueVideos: String, completedVideos: String, sequence: Long, totalPlayTime: Long) :
    AnalyticsEvent("vg", "exit", elapsedTime = elapsedTime, param1 = uniqueVideos, param2 = completedVideos, sequence = sequence, param3 = totalPlayTime)
