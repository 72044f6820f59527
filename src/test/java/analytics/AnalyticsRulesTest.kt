/*
 * Pins down analytics rules one unit at a time, each test wiring a real implementation to
 * hand-written fakes that record what reaches them. The tests cover the legacy event trim
 * migration, the rewarded-video milestone, the mapping of engine JSON into O7 events, the
 * app-state metadata kept for error reports, and the gating of performance spans by the configured
 * groups. Results are gathered in local lists or maps and compared once the calls are done. The
 * app-state test sets the global AppLogger.listeners and must reset it to null at its end, so no
 * sink outlives the test.
 */
package analytics

import analytics.events.AnalyticsEvent
import analytics2.AnalyticsEvent as O7Event
import app.listeners.ListenerRegistry
import com.ixtenix.felis.core.networking.util.BooleanAdapter
import com.squareup.moshi.Moshi
import dagger.Lazy
import networking.MoshiSerializer
import analytics.events.RewardedVideoViewEvent
import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import app.analytics3.AnalyticsImpl
import app.analytics3.LegacyEventMapper
import app.storage2.VideoCounter
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.analytics.tracker.o7.database.TrimEventsMigration
import app.info.DeviceInfoProvider
import app.info.EnvironmentInfo
import app.settings.Analytics as AnalyticsConfig
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.AppBuildType
import performance.PerformanceTrackerImpl
import app.logging.AppLogger
import app.logging.ErrorReportSink
import app.logging.EventType
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import performance.AppStateMetadataTracker.Event
import performance.AppStateMetadataTracker2
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

@RunWith(StartRunner::class)
class AnalyticsRulesTest {
    /**
     * The Robolectric application supplies the SQLite files and SharedPreferences the tests open.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a java.lang.reflect.Proxy for interface T that routes every call, including toString,
     * equals and hashCode, to answer with the method name and its arguments. Whatever answer
     * returns must fit the method's return type, since the proxy casts the value to it.
     */
    private inline fun <reified T> fake(noinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    /** Version 1 stores move to 2 keeping the newest 5000 events, less those with data over 512 KiB. */
    @Test
    fun trimMigrationKeepsNewestEvents() {
        // A throwaway version 1 database holding only the legacy table shape that
        // TrimEventsMigration reads; onUpgrade never runs because the open helper is only ever
        // opened at version 1.
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name("trim.db").callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) =
                    db.execSQL("CREATE TABLE o7_analytics_events (seqNum INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, data TEXT)")
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }).build()
        )
        val db = helper.writableDatabase
        db.beginTransaction()
        // AUTOINCREMENT numbers the rows 1 to 5003, and only index 4000, which becomes seqNum
        // 4001, gets 524289 characters, one over 512 KiB; every other row has null data. One
        // transaction keeps 5003 inserts fast.
        repeat(5003) { db.execSQL("INSERT INTO o7_analytics_events (data) VALUES (?)", arrayOf<Any?>(if (it == 4000) "x".repeat(524289) else null)) }
        db.setTransactionSuccessful()
        db.endTransaction()

        // The migration runs directly on the open database, with no version bump around it.
        TrimEventsMigration().migrate(db)

        db.query("SELECT COUNT(*), MIN(seqNum) FROM o7_analytics_events").use {
            it.moveToFirst()
            // Worked count: the newest 5000 rows are seqNum 4 to 5003, and dropping the oversized
            // row 4001 leaves 4999, so the lowest kept seqNum is 4.
            assertEquals(4999, it.getInt(0))
            assertEquals(4, it.getInt(1))
        }
        helper.close()
    }

    /** Each rewarded video view goes to the trackers; the 5th also sends the "5 views" milestone. */
    @Test
    fun rewardedVideoMilestoneAtFiveViews() {
        val received = mutableListOf<String>()
        val tracker = object : ExternalAnalyticsTracker {
            // Only setConfig records anything; each external event arrives there, and its name is
            // appended to received.
            override val trackerId = ExternalTrackerId.AppsFlyer
            override fun setConfig(configuration: AnalyticsEvent) { received += configuration.name }
            override fun setEnabled(enabled: Boolean) = Unit
            override fun load(value: Context) = Unit
        }
        val prefs = context.getSharedPreferences("milestones", Context.MODE_PRIVATE)
        // The legacy mapper throws if it is asked for a serializer, so this test also shows that
        // external events never go through it. The view counter is kept in the "milestones"
        // preferences.
        val analytics = AnalyticsImpl(
            LegacyEventMapper { error("no legacy events here") },
            CoroutineScope(Dispatchers.Unconfined),
            VideoCounter { prefs },
        )
        // No O7 listener is passed, so the tracker list is the only thing that receives events.
        analytics.start(null, listOf(tracker))

        repeat(6) { analytics.logExternalEvent(RewardedVideoViewEvent()) }

        // The sequence shows the milestone goes out right after the 5th view event, before the
        // 6th, and that the 6th view starts no second milestone.
        assertEquals(List(5) { "rewarded_video_view" } + "rewarded_video_5_views" + "rewarded_video_view", received)
    }

    /** Engine JSON events reach the O7 listener under their real fields; one that does not parse is dropped. */
    @Test
    fun engineJsonEventsAreMapped() {
        val logged = mutableListOf<O7Event>()
        val listener = object : ListenerRegistry {
            override fun logEvent(event: O7Event) { logged += event }
            override fun isGroupActive(groupId: String) = true
            override fun logEventIfActive(event: O7Event) { logged += event }
            override fun sendImmediate() = Unit
            override fun load(value: Context) = Unit
        }
        // BooleanAdapter is registered so the serializer can read the string "true" given for oDE.
        val moshi = Lazy { Moshi.Builder().add(BooleanAdapter()).build() }
        val analytics = AnalyticsImpl(
            LegacyEventMapper { MoshiSerializer(moshi) },
            CoroutineScope(Dispatchers.Unconfined),
            VideoCounter { context.getSharedPreferences("mapped", Context.MODE_PRIVATE) },
        )
        analytics.start(listener, emptyList())

        // The second payload has no gid; it has to be dropped without stopping the first from
        // being logged.
        analytics.logEvents(arrayOf(
            """{"gid":"game","eid":"level","rts":5,"res":7,"usid":3,"data":"d","p1":"a","p2":"b","p3":1,"p4":2,"p5":"e","oDE":"true"}""".toByteArray(),
            """{"eid":"no-group"}""".toByteArray(),
        ))

        // single() fails if the payload without a gid was logged as well, or if nothing was
        // logged.
        val event = logged.single()
        // Numeric JSON fields come back as Long, which is why the expected list uses 5L, 7L, 3L,
        // 1L and 2L.
        assertEquals(listOf("game", "level", 5L, 7L, 3L, "d", "a", "b", 1L, 2L, "e"), with(event) {
            listOf(groupId, eventId, timeStamp, elapsedTime, sequence, data, param1, param2, param3, param4, param5)
        })
        assertFalse(event.alwaysEnabled)
    }

    /** App-state metadata: a pause while an interstitial shows carries its suffix, the state before becomes previous. */
    @Test
    fun appStateMetadataForErrorReports() {
        val recorded = mutableMapOf<String, Any>()
        // A recording sink: setCustomMetadata stores each value under "section.key", and every
        // other callback does nothing.
        AppLogger.listeners = listOf(object : ErrorReportSink {
            override val isEnabled = true
            override fun setCustomMetadata(section: String, key: String, metadata: Any) { recorded["$section.$key"] = metadata }
            override fun reportBreadcrumb(message: String) = Unit
            override fun logTypedEvent(eventName: String, items: Map<String, Any?>, eventType: EventType) = Unit
            override fun trackEvent(name: String, items: Map<String, Any?>) = Unit
            override fun logException(throwable: Throwable) = Unit
            override fun showErrorDialog(e: Throwable?, isLogged: Boolean, activity: FragmentActivity) = Unit
            override fun load(value: Context?) = Unit
        })
        // Any read of the environment info throws, so the tracker has to produce its states
        // without it.
        val environmentInfo = fake<EnvironmentInfo> { _, _ -> error("not read") }
        // The Job lets scope.cancel() at the end stop anything the tracker launched; Unconfined
        // runs that work inside each onAppStateChanged call.
        val scope = CoroutineScope(Job() + Dispatchers.Unconfined)
        val tracker = AppStateMetadataTracker2(environmentInfo, scope)

        tracker.onAppStateChanged(Event.APP_RESUMED)
        tracker.onAppStateChanged(Event.INTERSTITIAL_SHOW)
        tracker.onAppStateChanged(Event.APP_PAUSED)
        // The pause during the interstitial gives "appPausedInterstitial", and the resumed state
        // before it is moved to previous.
        assertEquals(listOf("appPausedInterstitial", "appResumed"), listOf(recorded["O7.currentAppState"], recorded["O7.previousAppState"]))

        tracker.onAppStateChanged(Event.INTERSTITIAL_CLOSED)
        tracker.onAppStateChanged(Event.APP_RESUMED)
        tracker.onAppStateChanged(Event.APP_PAUSED)
        // Once the interstitial has closed, the next pause is plain "appPaused" again.
        assertEquals("appPaused", recorded["O7.currentAppState"])
        scope.cancel()
        // Clears the global listener list so the recording sink does not outlive this test.
        AppLogger.listeners = null
    }

    /** Performance: a traced span is logged as a "performance" event naming it, unless the config's active groups lack "performance". */
    @Test
    fun performanceSpansFollowActiveGroups() {
        // groups is a var that the config fake reads on every getAdsConfig call, so reassigning it
        // changes what later calls see.
        var groups = listOf("performance")
        val logged = mutableListOf<O7Event>()
        // Every other Config method gets the string "{}".
        val config = fake<Config> { name, _ -> if (name == "getAdsConfig") AnalyticsConfig(true, groups, null) else "{}" }
        val device = fake<DeviceInfoProvider> { _, _ -> "device" }
        // Any EnvironmentInfo method not listed returns "1.0"; that value later appears as bN in
        // the event data.
        val environmentInfo = fake<EnvironmentInfo> { name, _ ->
            when (name) {
                "getDeviceInfo" -> device
                "isFirstLaunch" -> false
                "getAppBuildType" -> AppBuildType.DEBUG
                else -> "1.0"
            }
        }
        // Both logEvent and track are recorded, so the assertion holds whichever one the tracker
        // calls; null is an acceptable return for these Unit methods.
        val analytics = fake<analytics.Analytics> { name, args -> if (name == "logEvent" || name == "track") logged += args!![0] as O7Event; null }
        val tracker = PerformanceTrackerImpl(analytics, config, environmentInfo, MoshiSerializer { Moshi.Builder().build() }, CoroutineScope(Dispatchers.Unconfined))

        tracker.trace("ActivityDepInjection") { }
        // After this, the active groups no longer include "performance", so the span recorded next
        // must not be logged.
        groups = listOf("uid")
        tracker.recordSpan("BugsnagLoad", 5)

        // Only the traced span shows up, as group "performance", event "native-loading-time" and
        // param1 set to its span name.
        assertEquals(listOf("performance/native-loading-time/ActivityDepInjection"), logged.map { "${it.groupId}/${it.eventId}/${it.param1}" })
        assertTrue(logged.single().data!!.contains("\"bN\":\"1.0\""))
    }
}
