/*
 * Runnable chosen by type: 0 calls AppLogger.reportException with null and false, and any other
 * value navigates to the TestingTools destination with null.
 */
package app.main.callbacks

import com.ixtenix.felis.MainActivity
import app.logging.AppLogger
import navigation.Destination
import navigation.getNavigation

class MainActivityRunnable(private val activity: MainActivity, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> AppLogger.reportException(null, false, activity)
            else -> getNavigation(activity).navigateToRoute(Destination.TestingTools, null)
        }
    }
}
