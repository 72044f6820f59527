package analytics

import app.analytics2.TrackerCallback
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl

/**
 * The transaction block of O7AnalyticsEventsDaoImpl.insertWithLimit: TrackerCallback's insert, with the row limit as
 * the overflow bound.
 */
class InsertWithLimitBlock(dao: O7AnalyticsEventsDaoImpl, event: O7AnalyticsEvent, limit: Int) :
    Function1<Any?, Any?> by TrackerCallback(dao, event, limit)
