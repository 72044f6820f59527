/*
 * Implements the event database on Room. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and validates the single o7_analytics_events table and passes lifecycle events on
 * to registered callbacks. The DAO is built lazily against this instance. clearAllTables empties
 * the table off the main thread, and the invalidation tracker watches only that table. The schema
 * version and identity hash must stay in step with the entity, because the open helper compares
 * them with what is stored in the file.
 */
package com.ixtenix.felis.core.analytics.tracker.o7.database

import androidx.room.InvalidationTracker
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FelisDatabase_Impl : FelisDatabase() {
  /**
   * Built on the first eventsDao call and reused afterwards, so all callers share one DAO bound to
   * this database; Kotlin's default lazy is synchronized, so racing first calls still create a
   * single instance.
   */
  private val _eventsDao: Lazy<O7AnalyticsEventsDao> = lazy {
    O7AnalyticsEventsDaoImpl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 2 given to the delegate is the schema version and must equal the version in @Database on
    // FelisDatabase; the two hashes at the end describe the expected schema.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Column types and NOT NULL flags here must match the map in onValidateSchema exactly;
        // seqNum AUTOINCREMENT gives each inserted event a rising number that is not reused, and
        // TrimEventsMigration sorts on it to keep the newest rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `o7_analytics_events` (`seqNum` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT NOT NULL, `eid` TEXT NOT NULL, `rts` INTEGER, `p1` TEXT, `p2` TEXT, `p3` INTEGER, `p4` INTEGER, `p5` TEXT, `data` TEXT, `reportingId` TEXT, `res` INTEGER, `appVersion` TEXT NOT NULL, `sid` INTEGER NOT NULL, `usid` INTEGER, `wifi` INTEGER NOT NULL, `rtzo` INTEGER NOT NULL, `oDE` INTEGER, `immediate` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same identity hash that is passed first to RoomOpenHelper below; if they
        // differ, the file is treated as a different schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f035bbac3f3ab6f0a6ba25f56b70172b')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Reached only on a destructive migration; callbacks are notified after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `o7_analytics_events`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both work against the open database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // Expected table shape, with 19 entries, one per column. The boolean is notNull and
        // mirrors createAllTables; the number is the primary-key position, which is 1 only for
        // seqNum and 0 for every other column.
        val _columnsO7AnalyticsEvents: HashMap<String, TableInfo.Column> = HashMap(19)
        _columnsO7AnalyticsEvents.put("seqNum", TableInfo.Column("seqNum", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("gid", TableInfo.Column("gid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("eid", TableInfo.Column("eid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("rts", TableInfo.Column("rts", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("p1", TableInfo.Column("p1", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("p2", TableInfo.Column("p2", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("p3", TableInfo.Column("p3", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("p4", TableInfo.Column("p4", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("p5", TableInfo.Column("p5", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("data", TableInfo.Column("data", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("reportingId", TableInfo.Column("reportingId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("res", TableInfo.Column("res", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("appVersion", TableInfo.Column("appVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("sid", TableInfo.Column("sid", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("usid", TableInfo.Column("usid", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("wifi", TableInfo.Column("wifi", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("rtzo", TableInfo.Column("rtzo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("oDE", TableInfo.Column("oDE", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsO7AnalyticsEvents.put("immediate", TableInfo.Column("immediate", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysO7AnalyticsEvents: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesO7AnalyticsEvents: HashSet<TableInfo.Index> = HashSet(0)
        val _infoO7AnalyticsEvents: TableInfo = TableInfo("o7_analytics_events",
            _columnsO7AnalyticsEvents, _foreignKeysO7AnalyticsEvents, _indicesO7AnalyticsEvents)
        // Reads the real table from the file; any difference in columns, types, nullability, keys
        // or indices fails validation with a message that shows the expected and found shapes.
        val _existingO7AnalyticsEvents: TableInfo = TableInfo.read(db, "o7_analytics_events")
        if (!_infoO7AnalyticsEvents.equals(_existingO7AnalyticsEvents)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |o7_analytics_events(com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent).
              | Expected:
              |""".trimMargin() + _infoO7AnalyticsEvents + """
              |
              | Found:
              |""".trimMargin() + _existingO7AnalyticsEvents)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "f035bbac3f3ab6f0a6ba25f56b70172b", "80b3b1a9c61f8fe3a1310f48a46af7b1")
    // The file name comes from config, and the callback above drives create, upgrade and open for
    // the helper built by the configured factory.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  public override fun clearAllTables() {
    // Rejects main-thread calls unless main-thread queries were allowed, because the delete and
    // VACUUM below block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // change back.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `o7_analytics_events`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs whether the delete succeeded or not, and forces a full WAL checkpoint after the
      // transaction ends.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables and no views, so writes to o7_analytics_events are the only
    // source of invalidation.
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "o7_analytics_events")
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(O7AnalyticsEventsDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // The set here and the list below are empty, so there are no auto-migrations, and version
    // changes rely on manual Migration objects such as TrimEventsMigration (1 to 2).
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun eventsDao(): O7AnalyticsEventsDao = _eventsDao.value
}
