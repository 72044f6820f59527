package sessiontracker

/**
 * The clock that usage reporting is handed. Nothing reads it yet, so it has no members.
 */
class UsageClock
