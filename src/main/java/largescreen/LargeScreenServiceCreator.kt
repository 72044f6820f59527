package largescreen

import app.dispatch.HostActivity
import app.support.ActivityScopedCache

/** The builder the activity graph hands the service cache: kind 0 finds the LargeScreenService. */
typealias LargeScreenServiceCreator = ActivityServiceFactory

/** The cached value for the activity, built by the creator on first request. */
@Suppress("UNCHECKED_CAST")
internal fun <T> ActivityScopedCache<T>.getInstance(activity: HostActivity, creator: () -> Any?): T =
    getOrCreate(activity) { creator() as T }
