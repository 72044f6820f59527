/*
 * Implements BillingDatabase on Room with a single purchases table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates that table, then hands it as
 * the callback to the configured SQLite open-helper factory. The identity hash written into
 * room_master_table must match the one passed to RoomOpenHelper, and onValidateSchema compares the
 * live table with the expected columns and indexes. getPurchaseDao lazily builds one
 * PurchaseDaoImpl per database instance.
 */
package com.ixtenix.felis.billing.core.database

import androidx.room.InvalidationTracker
import app.billing.verification.PurchaseDao
import app.billing.verification.PurchaseDaoImpl
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo

internal class BillingDatabase_Impl : BillingDatabase() {
    private companion object {
        const val VERSION: Int = 0
    }

    /**
     * Volatile, so the unlocked first check in getPurchaseDao sees a DAO only after another thread
     * has fully published it.
     */
    @Volatile
    private var purchaseDao: PurchaseDao? = null

    /**
     * Changes are tracked for the purchases table only; there are no shadow or view tables, so
     * both maps are empty.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = HashMap<String, String>(0)
        val viewTables = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, shadowTablesMap, viewTables, "purchases")
    }

    override fun createOpenHelper(config: androidx.room.DatabaseConfiguration): androidx.sqlite.db.SupportSQLiteOpenHelper {
        // RoomOpenHelper receives the identity hash followed by a legacy hash; the identity hash
        // must equal the value written into room_master_table.
        val openHelper: RoomOpenHelper = RoomOpenHelper(
            config, object : RoomOpenHelper.Delegate(2) {
                override fun createAllTables(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                    // id is the auto-incremented key; tId, p, vD and c are the only columns
                    // allowed to hold NULL.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pId` TEXT NOT NULL, `tId` TEXT, `t` TEXT NOT NULL, `p` TEXT, `prS` INTEGER NOT NULL, `vS` INTEGER NOT NULL, `vD` TEXT, `iP` INTEGER NOT NULL, `c` TEXT)")
                    // All three indexes lead with pId, so lookups by pId alone, or by pId paired
                    // with t or prS, can use an index.
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId` ON `purchases` (`pId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId_t` ON `purchases` (`pId`, `t`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_pId_prS` ON `purchases` (`pId`, `prS`)")
                    // Room keeps the schema identity hash in row 42 of room_master_table; INSERT
                    // OR REPLACE overwrites that single row each time tables are created.
                    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8574c5163e5c1d503eb47cfd7b1a3dd6')")
                }

                // Removes the purchases table when Room recreates the schema destructively.
                override fun dropAllTables(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                    db.execSQL("DROP TABLE IF EXISTS `purchases`")
                    if (this@BillingDatabase_Impl.mCallbacks != null) {
                        for (i in this@BillingDatabase_Impl.mCallbacks!!) {
                            // the callbacks' destructive-migration hook is empty
                        }
                    }
                }

                // Runs after createAllTables, so registered callbacks see the finished schema.
                override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                    if (this@BillingDatabase_Impl.mCallbacks != null) {
                        for (i in this@BillingDatabase_Impl.mCallbacks!!) {
                            i.onCreate(db)
                        }
                    }
                }

                // The database reference and invalidation tracker are set up before user
                // callbacks, so any callback that writes already triggers change tracking.
                override fun onOpen(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                    this@BillingDatabase_Impl.mDatabase = db
                    this@BillingDatabase_Impl.internalInitInvalidationTracker(db)
                    if (this@BillingDatabase_Impl.mCallbacks != null) {
                        for (i in this@BillingDatabase_Impl.mCallbacks!!) {
                            i.onOpen(db)
                        }
                    }
                }

                // Room's helper drops FTS sync triggers before migrations run.
                override fun onPreMigrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                    androidx.room.util.dropFtsSyncTriggers(db)
                }

                // Builds the expected description of purchases and compares it with TableInfo.read
                // from the live database; any difference in columns, nullability, key position or
                // indexes yields an invalid result.
                override fun onValidateSchema(db: androidx.sqlite.db.SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                    val _columnsPurchases = HashMap<String, TableInfo.Column>(10)
                    // Column arguments are name, type, not-null flag, primary-key position and
                    // default; id alone has position 1, so the key is id by itself, and every
                    // other column has 0.
                    _columnsPurchases.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                    _columnsPurchases.put("pId", TableInfo.Column("pId", "TEXT", true, 0, null, 1))
                    // tId is created without NOT NULL, so its flag is false; marking it true would
                    // make validation fail against tables built by createAllTables.
                    _columnsPurchases.put("tId", TableInfo.Column("tId", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("t", TableInfo.Column("t", "TEXT", true, 0, null, 1))
                    _columnsPurchases.put("p", TableInfo.Column("p", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("prS", TableInfo.Column("prS", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("vS", TableInfo.Column("vS", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("vD", TableInfo.Column("vD", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("iP", TableInfo.Column("iP", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("c", TableInfo.Column("c", "TEXT", false, 0, null, 1))
                    val _foreignKeysPurchases = HashSet<TableInfo.ForeignKey>(0)
                    // Each expected index lists its name, non-unique flag, columns and per-column
                    // ASC order, all of which must equal what createAllTables built.
                    val _indicesPurchases = HashSet<TableInfo.Index>(3)
                    _indicesPurchases.add(
                        TableInfo.Index(
                            "index_purchases_pId", false, listOf("pId"), listOf(
                                "ASC"
                            )
                        )
                    )
                    _indicesPurchases.add(
                        TableInfo.Index(
                            "index_purchases_pId_t", false, listOf(
                                "pId", "t"
                            ), listOf("ASC", "ASC")
                        )
                    )
                    _indicesPurchases.add(
                        TableInfo.Index(
                            "index_purchases_pId_prS", false, listOf(
                                "pId", "prS"
                            ), listOf("ASC", "ASC")
                        )
                    )
                    val _infoPurchases = TableInfo("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases)
                    val _existingPurchases = TableInfo.read(
                        db, "purchases"
                    )
                    // A false result carries both the expected and the found table descriptions,
                    // so a failed migration can be diagnosed.
                    if (!_infoPurchases.equals(_existingPurchases)) {
                        return RoomOpenHelper.ValidationResult(
                            false,
                            "purchases(com.ixtenix.felis.billing.core.database.Purchase).\n" + " Expected:\n" + _infoPurchases + "\n" + " Found:\n" + _existingPurchases
                        )
                    }
                    return RoomOpenHelper.ValidationResult(true, null)
                }

                override fun onPostMigrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                }
            }, "8574c5163e5c1d503eb47cfd7b1a3dd6", "bcd94951106f23f4741afb5a3e9c469d"
        )
        // openHelper becomes the callback of the SQLite helper built by the configured factory, so
        // its create, open and upgrade events reach the delegate above.
        val _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
        _sqliteConfig.name(config.name)
        _sqliteConfig.callback(openHelper)
        return config.sqliteOpenHelperFactory.create(
            _sqliteConfig.build()
        )
    }

    /**
     * Deletes every row from purchases while keeping the table and its indexes.
     */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `purchases`")
    }

    /**
     * No auto-migrations are declared, so this list is always empty.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec>): List<androidx.room.migration.Migration> {
        val _autoMigrations = ArrayList<androidx.room.migration.Migration>()
        return _autoMigrations
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out androidx.room.migration.AutoMigrationSpec>> {
        val _typeConvertersSet = HashSet<Class<out androidx.room.migration.AutoMigrationSpec>>()
        return _typeConvertersSet
    }

    /**
     * PurchaseDao is registered with an empty list, meaning it requires no type converters.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(PurchaseDao::class.java, emptyList())
        return _typeConvertersMap
    }

    /**
     * Double-checked locking: after the first call, every later call returns the same
     * PurchaseDaoImpl without taking the lock.
     */
    override fun getPurchaseDao(): PurchaseDao {
        if (purchaseDao != null) {
            return purchaseDao!!
        } else {
            synchronized(this) {
                if (purchaseDao == null) {
                    purchaseDao = PurchaseDaoImpl(this)
                }
                return purchaseDao!!
            }
        }
    }
}
