package sessiontracker

import android.content.Context
import app.analytics3.Analytics
import app.appstate.ApplicationState
import networking.JsonSerializer

/**
 * The usage reporter of the core graph (one per process). Nothing calls a member of it yet, so it holds what the
 * graph hands it and no more.
 */
class UsageReporter(
    val context: Context,
    val jsonParser: JsonSerializer,
    val clock: UsageClock,
    val analytics: Analytics,
    val applicationState: ApplicationState,
)
