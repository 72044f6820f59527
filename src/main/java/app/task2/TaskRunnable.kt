/*
 * Runs one deferred job on a target object when a background thread or executor calls run,
 * choosing the job by an integer kind fixed at construction. Each branch casts target to the type
 * its job expects, so pairing a kind with an object of another type throws ClassCastException.
 * Kinds 3 and 10 do their work while holding a lock the target owns. Kind 8 gates a wrapped worker
 * on its constraints, and kind 12 wires up the news and promo graph and then replays any calls
 * that arrived before that setup was done. Any kind outside 0 to 12 takes the final branch.
 */
package app.task2

import android.content.SharedPreferences
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.ads.AdConfig
import app.ads.AdFormatHandler
import app.ads.InterstitialAdFormat
import app.ads.TypedAdFormat
import app.obrazo.ZenmeViaFactory
import app.obrazo.ZenmeViaManager
import app.obrazo.ZenmeViaMonitor
import app.obrazo.ZenmeViaSourceSwitch
import app.obrazo.ZenmeViaSourceType
import cache.CachePool
import clicks.ClickHandler
import com.bugsnag.android.ndk.NativeBridge
import com.ixtenix.engine.compliance.ComplianceBindingImpl
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.talkinggingerplayground.R
import androidx.work.impl.constraints.WorkConstraintsTracker as ConstraintsTracker
import constraints.listen
import creatives.CreativeLoader
import executors.DirectExecutor
import androidx.work.impl.utils.futures.AbstractFuture as BaseFuture
import app.logging.AppLogger
import app.provider2.LoggerHolder
import app.talbevio.TalbeVioManager
import app.talbevio.TalbeVioParser
import app.talbevio.TalbeVioPolicy
import app.talbevio.TalbeVioType
import app.news.AllNewsPresenter
import app.news.FirstNewsPresenter
import app.news.NewsGridData
import app.news.OpenNewsPresenter
import newsevents.NewsEventHandler
import player.PlayerEngine
import prefs.PrefsStringSet
import androidx.room.AutoCloser
import roomsupport.QueryLogger
import app.backevent.ActionFunction
import runnables.EventPropertiesProvider
import felis.services.ServiceLocator
import storage.SharedPreferencesHelper
import app.dispatch.BackgroundTaskRunnable
import app.splash.ContextHolder
import androidx.work.Logger as WorkLogger
import androidx.work.impl.WorkManagerImpl as WorkManagerCore
import workstatus.setFailed
import workstatus.setRetry

// Runs one of several deferred tasks, selected by kind, against target.
class TaskRunnableHelpers(
    val target: Any, val kind: Int
) : Runnable {
    /**
     * Holds no state of its own: every value read or written belongs to target, so running the
     * same instance twice repeats the job on that object.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as SharedPreferencesDataProvider).update(null)
            }
            1 -> {
                val player = target as PlayerEngine
                // A released player is skipped; otherwise the callback must be set, since the !!
                // throws if it is null.
                if (!player.released) {
                    player.callback!!.onContinueLoadingRequested(player)
                }
            }
            2 -> {
                (target as ClickHandler).handleClick(2)
            }
            // Closing is checked under the closer's lock so that a caller taking a new reference
            // cannot slip in between the check and the close.
            3 -> {
                val autoCloser = target as AutoCloser
                synchronized(autoCloser.lock) {
                    // Closes only when the timeout has elapsed since the last decrement and no
                    // references remain; with lastDecrementTime 1000, timeout 500 and uptime 1400,
                    // only 400 ms have passed and nothing happens.
                    if (SystemClock.uptimeMillis() - autoCloser.lastDecrementTime >= autoCloser.autoCloseTimeout
                        && autoCloser.refCount == 0
                    ) {
                        // The callback runs before the database is closed, and a missing callback
                        // raises an error rather than skipping the close.
                        autoCloser.onAutoCloseCallback?.run()
                            ?: error("onAutoCloseCallback is null but it should have been set before use. Please file a bug against Room at: https://issuetracker.google.com/issues/new?component=413107&template=1096568")
                        val database = autoCloser.database
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        // The field is cleared even if the database was already closed, so the
                        // next user has to open it again.
                        autoCloser.database = null
                    }
                }
            }
            4 -> {
                val client = target as androidx.room.h_2
                client.b.c(client.e)
            }
            5 -> {
                val queryLogger = target as QueryLogger
                queryLogger.callback.onQuery(queryLogger.query, queryLogger.arguments)
            }
            6 -> {
                val worker = target as CoroutineWorker
                // s is cancelled only when the value held in t is a cancellation; any other value
                // leaves s running.
                if (worker.t.value is BaseFuture.Cancellation) {
                    worker.s.cancel()
                }
            }
            7 -> {
                androidx.work.impl.background.systemalarm.c_2.d(
                    target as androidx.work.impl.background.systemalarm.c_2
                )
            }
            8 -> {
                val worker = target as ConstraintTrackingWorker
                // If v already holds a cancellation, the wrapped worker is never created or
                // started.
                if (worker.v.value is BaseFuture.Cancellation) {
                    return
                }

                val workerClassName: String? =
                    worker.p.b.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")

                val logger = WorkLogger.get()

                // A missing or empty class name argument leaves nothing to delegate to, so v is
                // marked failed.
                if (workerClassName.isNullOrEmpty()) {
                    setFailed(worker.v)
                    return
                }

                // The created instance is kept in w so that the start step below and later code
                // can reach it; a null result marks v failed.
                worker.w = worker.p.f.a(worker.o, workerClassName, worker.s)
                if (worker.w == null) {
                    setFailed(worker.v)
                    return
                }

                val workManager = WorkManagerCore.getInstance(worker.o)
                val workSpecDao = workManager.workDatabase.workSpecDao()

                val id: String = worker.p.a.toString()

                // Without a stored spec for this id there are no constraints to check, so v is
                // marked failed.
                val workSpec = workSpecDao.getWorkSpec(id)
                if (workSpec == null) {
                    setFailed(worker.v)
                    return
                }

                val tracker = ConstraintsTracker(workManager.trackers)
                val dispatcher = workManager.workTaskExecutor.taskCoroutineDispatcher
                // The listen job is started before the constraint check, so it is already running
                // whatever path follows.
                val job = listen(tracker, workSpec, dispatcher, worker)

                // A listener built from the job is attached to v and runs on the calling thread
                // when v completes.
                worker.v.addListener(EventPropertiesProvider(job, 13), DirectExecutor())

                // Constraints are checked once here: if they hold, the wrapped worker starts; if
                // not, v is set to retry.
                if (tracker.areConstraintsMet(workSpec)) {
                    try {
                        // Start the wrapped worker and forward its result once it completes.
                        val innerWorker = worker.w
                        val future = innerWorker!!.d()
                        future.addListener(BackgroundTaskRunnable(worker, future, 12), worker.p.d)
                    } catch (throwable: Throwable) {
                        // A throw while starting is settled under the lock on t: if flag u is set,
                        // v is marked for retry, otherwise for failure.
                        synchronized(worker.t) {
                            if (worker.u) {
                                setRetry(worker.v)
                            } else {
                                setFailed(worker.v)
                            }
                        }
                    }
                } else {
                    setRetry(worker.v)
                }
            }
            9 -> {
                (target as NativeBridge).refreshSymbolTable()
            }
            10 -> {
                val prefsSet = target as PrefsStringSet
                // Locking items keeps other writers from changing the set while it is being
                // joined.
                synchronized(prefsSet.items) {
                    val editor: SharedPreferences.Editor = prefsSet.preferences.edit()
                    val builder = StringBuilder()
                    // Each value is followed by the separator, including the last one, so items a
                    // and b with separator "," are stored as "a,b,".
                    for (value in prefsSet.items) {
                        builder.append(value)
                        builder.append(prefsSet.separator)
                    }
                    // commit writes synchronously on this thread, unlike apply, which is used in
                    // the news branch below.
                    editor.putString(prefsSet.key, builder.toString()).commit()
                }
            }
            11 -> {
                val binding = target as ComplianceBindingImpl
                ServiceLocator.getCompliance().refresh(binding.context, "all")
            }
            12 -> {
                // The order matters: first create every component, then link them to each other
                // and to the shared grid data, then build the presenters, then check versions, and
                // only then mark setup done.
                val manager = target as SelsaNixManager
                val origin: String = SelsaNixManager.logMarker.name
                AppLogger.logTagged(origin, "initNews")

                val promo = manager.newsHelper
                // The manager becomes the sink first, because its page data is read from that sink
                // during the linking below.
                promo.sink = manager

                LoggerHolder.getLoggerInstance()

                promo.gridData = NewsGridData()
                promo.zenmeViaManager = ZenmeViaManager()
                promo.autoSourceSwitch = ZenmeViaSourceSwitch(0)
                promo.zenmeViaFactory = ZenmeViaFactory()
                promo.zenmeViaMonitor = ZenmeViaMonitor()
                promo.autoSourceType = ZenmeViaSourceType()
                promo.talbeVioManager = TalbeVioManager()
                promo.talbeVioParser = TalbeVioParser()
                promo.manualAdFormat = TypedAdFormat(1)
                promo.talbeVioPolicy = TalbeVioPolicy()
                promo.talbeVioType = TalbeVioType()
                promo.adConfig = AdConfig()
                promo.adSourceSwitch = ZenmeViaSourceSwitch(1)
                promo.adFormat = TypedAdFormat(0)
                promo.adFormatHandler = AdFormatHandler()
                promo.interstitialFormat = InterstitialAdFormat()
                promo.cachePool = CachePool(6)
                promo.creativeLoader = CreativeLoader()
                LoggerHolder.getLoggerInstance()

                // From here on, the three managers (zenmeVia, talbeVio and adConfig) each get the
                // shared grid data, a fetcher, a data source, the single creative loader and the
                // application context; the creative loader's cache is the six-slot pool.
                promo.gridData.context = promo.activity.applicationContext
                promo.zenmeViaManager.gridData = promo.gridData
                promo.zenmeViaManager.fetcher = promo.autoSourceSwitch
                promo.zenmeViaManager.dataSource = promo.autoSourceType
                promo.zenmeViaManager.creativeLoader = promo.creativeLoader
                promo.zenmeViaManager.context = promo.activity.applicationContext
                val newsSink = promo.sink
                if (newsSink != null) {
                    promo.zenmeViaManager.pageData = newsSink.getPageData()
                }
                promo.autoSourceSwitch.delegate = promo.zenmeViaFactory
                promo.zenmeViaMonitor.manager = promo.zenmeViaManager
                promo.zenmeViaMonitor.dataSource = promo.autoSourceType
                promo.autoSourceType.gridData = promo.gridData
                promo.talbeVioManager.gridData = promo.gridData
                promo.talbeVioManager.fetcher = promo.talbeVioParser
                promo.talbeVioManager.dataSource = promo.talbeVioType
                promo.talbeVioManager.creativeLoader = promo.creativeLoader
                promo.talbeVioManager.context = promo.activity.applicationContext
                promo.talbeVioParser.delegate = promo.manualAdFormat
                promo.talbeVioPolicy.manager = promo.talbeVioManager
                promo.talbeVioPolicy.dataSource = promo.talbeVioType
                promo.talbeVioType.gridData = promo.gridData
                promo.adConfig.gridData = promo.gridData
                promo.adConfig.fetcher = promo.adSourceSwitch
                promo.adConfig.dataSource = promo.interstitialFormat
                promo.adConfig.creativeLoader = promo.creativeLoader
                promo.adConfig.context = promo.activity.applicationContext
                promo.adSourceSwitch.delegate = promo.adFormat
                promo.adFormatHandler.manager = promo.adConfig
                promo.adFormatHandler.dataSource = promo.interstitialFormat
                promo.interstitialFormat.gridData = promo.gridData
                promo.creativeLoader.cache = promo.cachePool
                LoggerHolder.getLoggerInstance()

                // All three presenters use the same view pager id and the same activity.
                val activity = promo.activity
                promo.firstNewsPresenter = FirstNewsPresenter(
                    promo, activity, R.id.news_view_pager
                )
                promo.openNewsPresenter = OpenNewsPresenter(
                    promo, activity, R.id.news_view_pager
                )
                promo.allNewsPresenter = AllNewsPresenter(
                    promo, activity, R.id.news_view_pager
                )

                ServiceLocator.getEventBus().register(NewsEventHandler())

                val newsGridData: NewsGridData = promo.gridData
                LoggerHolder.getLoggerInstance()

                newsGridData.preferences = SharedPreferencesHelper.getPreferences(newsGridData.context)
                // -1 means no version has been stored yet. With stored 41 and current 42 the cache
                // time is cleared, 42 is saved and the app counts as updated. With nothing stored
                // and current 42 the same writes happen but the flag stays false. With stored 42
                // and current 42 nothing is written.
                val lastVersion: Int = newsGridData.preferences
                    .getInt("NewsGridDataProxy.App.LastVersion", -1)
                val newVersion: Int = ServiceLocator.getEnvironmentProvider().getVersionCode().toInt()
                // Flags an update only when an earlier version had been recorded.
                newsGridData.appUpdated = if (lastVersion < newVersion) {
                    val editor: SharedPreferences.Editor = newsGridData.preferences.edit()
                    editor.remove("NewsGridDataProxy.Grid.LastTime")
                    editor.putInt("NewsGridDataProxy.App.LastVersion", newVersion)
                    editor.apply()
                    if (lastVersion != -1) {
                        LoggerHolder.getLoggerInstance()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }

                // All three managers report to the same grid callback.
                promo.zenmeViaManager.setCallback(promo.gridCallback)
                promo.talbeVioManager.setCallback(promo.gridCallback)
                promo.adConfig.setCallback(promo.gridCallback)

                LoggerHolder.getLoggerInstance()

                // initialized is set before the deferred calls are replayed, so that load, resume
                // and show see setup as done and do not queue themselves again.
                promo.initialized = true
                // Each pending flag is cleared before its call, so a call that raises the flag
                // again is not lost. Resume is not cleared because it tracks the current state
                // rather than a queued request.
                if (promo.pendingLoad) {
                    promo.pendingLoad = false
                    promo.load()
                }
                if (promo.resumed) {
                    promo.resume()
                }
                if (promo.pendingShow) {
                    promo.pendingShow = false
                    promo.show()
                }
            }
            else -> {
                // This branch also takes every kind other than 0 to 12, so any such kind needs a
                // ContextHolder target; the action runs inside a performance measurement named
                // PreloadWebViewFactory.
                val holder = target as ContextHolder
                LoggerHolder.getLoggerInstance()
                ServiceLocator.getPerformanceTracker()
                    .measure("PreloadWebViewFactory", ActionFunction(holder, 9))
                LoggerHolder.getLoggerInstance()
            }
        }
    }
}
