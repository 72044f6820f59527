/*
 * Base URL source that also builds host executors and can be cleared.
 */
package app.servicediscovery

import app.settings.ServiceUrls

interface ServiceDiscovery : BaseUrlSource {
    fun createExecutor(serviceUrls: ServiceUrls?): HostnamePriorityListExecutor
    fun clear()
}
