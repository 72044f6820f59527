package app.errorreporting

import com.ixtenix.felis.core.session.Session

/**
 * What the error callback does with the session on an unhandled error, which ends the process: the session ends
 * now, so its end time and time summary are stored as after a normal stop (the next start then sees an ended
 * session rather than one that was not properly ended).
 */
internal fun Session.onUnhandledError() = endSession()
