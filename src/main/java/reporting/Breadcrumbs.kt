/*
 * Wraps Bugsnag breadcrumbs behind a check that Bugsnag has started.
 */
package reporting

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag

/** Breadcrumbs for error reports, left only once error reporting has started. */
object Breadcrumbs {
    fun leave(message: String, metadata: Map<String, Any>, type: BreadcrumbType) {
        // Before Bugsnag starts, the call returns and records nothing.
        if (Bugsnag.isStarted()) {
            Bugsnag.leaveBreadcrumb(message, metadata, type)
        }
    }
}
