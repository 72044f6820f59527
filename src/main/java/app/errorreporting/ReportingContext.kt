/*
 * Collects the config, session, environment info and performance tracker that error reporting
 * reads.
 */
package app.errorreporting

import app.info.EnvironmentInfo
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import performance.PerformanceTracker

interface ReportingContext {
    val config: Config
    val session: Session
    val settings: EnvironmentInfo
    val metrics: PerformanceTracker
}
