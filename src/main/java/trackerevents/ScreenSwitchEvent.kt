package trackerevents

import analytics2.AnalyticsEvent

/** The video gallery left one screen for another: time spent on the screen left, which screen it was and the new one. */
class ScreenSwitchEvent(secondsWatched: Long?, category: String?, label: String, sequence: Long) :
    AnalyticsEvent("vg-screen", "switch", param3 = secondsWatched, param1 = category, param2 = label, sequence = sequence)
