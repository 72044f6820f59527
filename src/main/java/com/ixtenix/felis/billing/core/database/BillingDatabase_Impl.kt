package com.ixtenix.felis.billing.core.database

import androidx.room.g_2
import app.billing.verification.PurchaseDao
import app.billing.verification.PurchaseDaoImpl
import u3.n_2
import w3.d_2

/**
 * Schema for the single purchases table, with validation and a lazily created DAO.
 */
internal class BillingDatabase_Impl : BillingDatabase() {
    private companion object {
        const val VERSION: Int = 0
    }

    @Volatile
    private var purchaseDao: PurchaseDao? = null

    override fun e(): g_2 {
        val shadowTablesMap = HashMap<String, String>(0)
        val viewTables = HashMap<String, Set<String>>(0)
        // Tables a change notification tracks; only purchases is observed.
        return g_2(this, shadowTablesMap, viewTables, "purchases")
    }

    override fun f(config: u3.e_2): y3.c_2 {
        val openHelper: n_2 = n_2(
            config, object : n_2.b_2(2) {
                override fun a(db: y3.b_2) {
                    // Column names are short codes matching the serialized names on Purchase;
                    // renaming either side breaks reads.
                    db.o("CREATE TABLE IF NOT EXISTS `purchases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pId` TEXT NOT NULL, `tId` TEXT, `t` TEXT NOT NULL, `p` TEXT, `prS` INTEGER NOT NULL, `vS` INTEGER NOT NULL, `vD` TEXT, `iP` INTEGER NOT NULL, `c` TEXT)")
                    db.o("CREATE INDEX IF NOT EXISTS `index_purchases_pId` ON `purchases` (`pId`)")
                    // Indexes cover lookups by product id alone, by product and token, and by
                    // product and processor state.
                    db.o("CREATE INDEX IF NOT EXISTS `index_purchases_pId_t` ON `purchases` (`pId`, `t`)")
                    db.o("CREATE INDEX IF NOT EXISTS `index_purchases_pId_prS` ON `purchases` (`pId`, `prS`)")
                    db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // The stored identity hash lets the open helper detect a schema that differs
                    // from this build's.
                    db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8574c5163e5c1d503eb47cfd7b1a3dd6')")
                }

                override fun b(db: y3.b_2) {
                    // Destructive path: dropping purchases loses every stored purchase when no
                    // migration applies.
                    db.o("DROP TABLE IF EXISTS `purchases`")
                    if (this@BillingDatabase_Impl.g != null) {
                        for (i in this@BillingDatabase_Impl.g) {
                            // the callbacks' destructive-migration hook is empty
                        }
                    }
                }

                override fun c(db: y3.b_2) {
                    if (this@BillingDatabase_Impl.g != null) {
                        for (i in this@BillingDatabase_Impl.g) {
                            i.a(db)
                        }
                    }
                }

                override fun d(db: y3.b_2) {
                    // The open database is recorded before callbacks run so they can use it.
                    this@BillingDatabase_Impl.a = db
                    this@BillingDatabase_Impl.q(db)
                    if (this@BillingDatabase_Impl.g != null) {
                        for (i in this@BillingDatabase_Impl.g) {
                            i.b(db)
                        }
                    }
                }

                override fun f(db: y3.b_2) {
                    w3.b_2.a(db)
                }

                // Compares the live table with the expected columns and indexes; any difference
                // makes opening fail with both layouts in the message.
                override fun g(db: y3.b_2): n_2.c_2 {
                    val _columnsPurchases = HashMap<String, d_2.a_2>(10)
                    // Only id is part of the primary key, at position 1; other columns use 0.
                    _columnsPurchases.put("id", d_2.a_2("id", "INTEGER", true, 1, null, 1))
                    _columnsPurchases.put("pId", d_2.a_2("pId", "TEXT", true, 0, null, 1))
                    _columnsPurchases.put("tId", d_2.a_2("tId", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("t", d_2.a_2("t", "TEXT", true, 0, null, 1))
                    _columnsPurchases.put("p", d_2.a_2("p", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("prS", d_2.a_2("prS", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("vS", d_2.a_2("vS", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("vD", d_2.a_2("vD", "TEXT", false, 0, null, 1))
                    _columnsPurchases.put("iP", d_2.a_2("iP", "INTEGER", true, 0, null, 1))
                    _columnsPurchases.put("c", d_2.a_2("c", "TEXT", false, 0, null, 1))
                    val _foreignKeysPurchases = HashSet<d_2.c_2>(0)
                    val _indicesPurchases = HashSet<d_2.e_2>(3)
                    _indicesPurchases.add(
                        d_2.e_2(
                            "index_purchases_pId", false, listOf("pId"), listOf(
                                "ASC"
                            )
                        )
                    )
                    _indicesPurchases.add(
                        d_2.e_2(
                            "index_purchases_pId_t", false, listOf(
                                "pId", "t"
                            ), listOf("ASC", "ASC")
                        )
                    )
                    _indicesPurchases.add(
                        d_2.e_2(
                            "index_purchases_pId_prS", false, listOf(
                                "pId", "prS"
                            ), listOf("ASC", "ASC")
                        )
                    )
                    val _infoPurchases = d_2("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases)
                    val _existingPurchases = d_2.a(
                        db, "purchases"
                    )
                    if (!_infoPurchases.equals(_existingPurchases)) {
                        return n_2.c_2(
                            false,
                            "purchases(com.ixtenix.felis.billing.core.database.Purchase).\n" + " Expected:\n" + _infoPurchases + "\n" + " Found:\n" + _existingPurchases
                        )
                    }
                    return n_2.c_2(true, null)
                }

                override fun e(db: y3.b_2) {
                }
            }, "8574c5163e5c1d503eb47cfd7b1a3dd6", "bcd94951106f23f4741afb5a3e9c469d"
        )
        // Builds the SQLite configuration from the database config and the open helper above.
        val _sqliteConfig = y3.c_2.b_2.a(config.a)
        _sqliteConfig.b = config.b
        _sqliteConfig.b(openHelper)
        return config.c.a(
            _sqliteConfig.a()
        )
    }

    /**
     * No automatic migrations are declared.
     */
    override fun h(autoMigrationSpecs: Map<Class<out v3.a_2>, v3.a_2>): List<v3.b_2> {
        val _autoMigrations = ArrayList<v3.b_2>()
        return _autoMigrations
    }

    override fun k(): Set<Class<out v3.a_2>> {
        val _typeConvertersSet = HashSet<Class<out v3.a_2>>()
        return _typeConvertersSet
    }

    override fun l(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        // PurchaseDao needs no type converters.
        _typeConvertersMap.put(PurchaseDao::class.java, emptyList())
        return _typeConvertersMap
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip locking once the DAO
     * exists, and the lock keeps it to one instance.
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
