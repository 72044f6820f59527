package app.compliance3

/** Updaters of the FIRST stage run before those of the SECOND. */
enum class UpdateStage { FIRST, SECOND }
