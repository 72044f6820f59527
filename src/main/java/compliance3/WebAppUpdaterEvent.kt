/*
 * Reports a web app updater problem as an invalid-state event whose message is the given
 * description.
 */
package compliance3

internal class WebAppUpdaterEvent(description: String): InvalidStateEvent(
    eventTag = "web-app-updater",
    message = description
)
