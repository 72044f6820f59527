/*
 * Stores and reads purchase records in the `purchases` table through Room, turning each row into a
 * Purchase and back again. Every write goes through one of two paths. Whole-entity adapters handle
 * insert, update and delete. Pooled single-purpose statements handle delete-by-id and the partial
 * updates of the state and verification columns. Reads acquire a RoomSQLiteQuery, bind its
 * arguments, map the cursor columns by name into Purchase objects, then close the cursor and
 * release the query. The shared converters instance is the single mapping between the enums or
 * verification data and the integers or strings stored in the columns, so reads and writes must
 * keep using it.
 */
package app.billing.verification

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import java.util.concurrent.Callable

/**
 * Implements PurchaseDao on top of one RoomDatabase. Every adapter, shared statement and query
 * below is bound to this database, and every public method is a suspend function that runs through
 * CoroutinesRoom.execute.
 */
class PurchaseDaoImpl(
    val database: RoomDatabase,
) : PurchaseDao() {

    /**
     * Single mapper used for both directions. processorStateToInt and verificationStateToInt
     * produce the integers written to prS and vS, and toProcessorState and toVerificationState
     * read those integers back, so a state only round-trips if both directions agree on the
     * numbering. Verification data is stored in vD as the string that serializeVerificationData
     * returns.
     */
    val converters = PurchaseVerificationMapper()
    /**
     * Binds a Purchase into a 10-column insert. `nullif(?, 0)` turns an id of 0 into NULL, so
     * SQLite picks the row id itself; for example, nullif(0, 0) gives NULL, while nullif(5, 0)
     * keeps 5 and inserts with id 5. OR ABORT makes a constraint clash, such as a second row with
     * an existing nonzero id, fail the statement instead of replacing the row.
     */
    val insertAdapter = object : EntityInsertionAdapter<Purchase>(database) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `purchases` (`id`,`pId`,`tId`,`t`,`p`,`prS`,`vS`,`vD`,`iP`,`c`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: Purchase) {
            // Parameter indexes 1 to 10 follow the column order in createQuery: id, pId, tId, t,
            // p, prS, vS, vD, iP, c. Reordering either side silently stores fields in the wrong
            // columns.
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.productId)
            // transactionId, payload and custom are nullable, so they get an explicit bindNull
            // instead of bindString when absent.
            if (entity.transactionId == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, entity.transactionId)
            }
            statement.bindString(4, entity.token)
            if (entity.payload == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, entity.payload)
            }
            // Both state enums are stored as integers through converters rather than by name, so
            // changing the mapper's numbering changes what existing rows decode to.
            statement.bindLong(6, converters.processorStateToInt(entity.processorState).toLong())
            statement.bindLong(7, converters.verificationStateToInt(entity.verificationState).toLong())
            // The serialized form may be null, for example when entity.verificationData is absent
            // or the mapper yields nothing, and then vD is written as SQL NULL.
            val _tmpVerificationData: String? = converters.serializeVerificationData(entity.verificationData)
            if (_tmpVerificationData == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, _tmpVerificationData)
            }
            // The boolean is stored as 1 or 0; the readers treat any nonzero value as true.
            val _tmp: Int = if (entity.isPromotional) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            if (entity.custom == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, entity.custom)
            }
        }
    }
    /**
     * Deletes by primary key only, so every field except id is ignored. A Purchase whose id
     * matches no row deletes nothing and raises no error.
     */
    val deleteAdapter = object : EntityDeletionOrUpdateAdapter<Purchase>(database) {
        override fun createQuery(): String = "DELETE FROM `purchases` WHERE `id` = ?"

        // Only the id is bound, as the single parameter of the WHERE clause.
        override fun bind(statement: SupportSQLiteStatement, entity: Purchase) {
            statement.bindLong(1, entity.id)
        }
    }
    /**
     * Rewrites all ten columns of the row whose id equals entity.id. Parameters 1 to 10 use the
     * same order as the insert adapter, and parameter 11 is the WHERE key. If no row has that id,
     * nothing changes. OR ABORT makes a constraint failure abort the statement.
     */
    val updateAdapter = object : EntityDeletionOrUpdateAdapter<Purchase>(database) {
        override fun createQuery(): String = "UPDATE OR ABORT `purchases` SET `id` = ?,`pId` = ?,`tId` = ?,`t` = ?,`p` = ?,`prS` = ?,`vS` = ?,`vD` = ?,`iP` = ?,`c` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: Purchase) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.productId)
            if (entity.transactionId == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, entity.transactionId)
            }
            statement.bindString(4, entity.token)
            if (entity.payload == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, entity.payload)
            }
            statement.bindLong(6, converters.processorStateToInt(entity.processorState).toLong())
            statement.bindLong(7, converters.verificationStateToInt(entity.verificationState).toLong())
            val _tmpVerificationData: String? = converters.serializeVerificationData(entity.verificationData)
            if (_tmpVerificationData == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, _tmpVerificationData)
            }
            val _tmp: Int = if (entity.isPromotional) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            if (entity.custom == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, entity.custom)
            }
            // The WHERE key is the entity's own id, the same value written to column 1, so this
            // update can only rewrite a row in place and never move it to a new id.
            statement.bindLong(11, entity.id)
        }
    }
    /**
     * Shared statements keep one compiled statement for reuse. Each caller must acquire() it, bind
     * it, run it and release() it, as the methods below do in their finally blocks.
     */
    val deleteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM purchases WHERE id = ?"
    }
    /**
     * Changes only the prS column of one row and leaves the verification columns as they are.
     */
    val updateStatusStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "UPDATE purchases SET prS = ? WHERE id = ?"
    }
    /**
     * Changes only vS and keeps whatever is stored in vD.
     */
    val updateVerificationStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "UPDATE purchases SET vS = ? WHERE id = ?"
    }
    /**
     * Writes vS and vD in a single statement, so a reader never sees the new state paired with the
     * old data.
     */
    val updateVerificationDataStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "UPDATE purchases SET vS = ?, vD = ? WHERE id = ?"
    }

    /**
     * Binds the id before opening the transaction. Releasing the statement in the outer finally
     * hands it back to the pool even when the delete or endTransaction throws. Passing true to
     * execute runs the block on Room's transaction executor. A missing id changes no rows and does
     * not throw.
     */
    override suspend fun deleteById(id: Long): Unit = CoroutinesRoom.execute(database, true, Callable<Unit> {
        val _stmt: SupportSQLiteStatement = deleteStatement.acquire()
        _stmt.bindLong(1, id)
        try {
            database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteStatement.release(_stmt)
        }
    })

    /**
     * Deletes the whole list inside one transaction, so a failure on any row rolls back the
     * deletes of all the others. An empty list commits an empty transaction, and entities with no
     * matching row are skipped silently.
     */
    override suspend fun deleteAll(entities: List<Purchase>): Unit = CoroutinesRoom.execute(database, true, Callable<Unit> {
        database.beginTransaction()
        try {
            deleteAdapter.handleMultiple(entities)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    })

    /**
     * Acquires a pooled query with one argument slot and binds the id before the read runs.
     * Passing false to execute marks the read as non-transactional. The CancellationSignal is
     * handed to execute so that cancelling the calling coroutine can cancel the read.
     */
    override suspend fun getById(id: Long): Purchase? {
        val sql = "SELECT * FROM purchases WHERE id = ?"
        val statement: RoomSQLiteQuery = acquire(sql, 1)
        statement.bindLong(1, id)
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<Purchase?> {
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                // Column positions are looked up by name once, before any row is read, and
                // getColumnIndexOrThrow throws if the table lacks a column. Because of this, the
                // SELECT * result only has to contain these names, in any order.
                val cursorColumnIndexOrThrow = getColumnIndexOrThrow(cursorStatement, "id")
                val cursorColumnIndexOrThrow_1 = getColumnIndexOrThrow(cursorStatement, "pId")
                val cursorColumnIndexOrThrow_2 = getColumnIndexOrThrow(cursorStatement, "tId")
                val cursorColumnIndexOrThrow_3 = getColumnIndexOrThrow(cursorStatement, "t")
                val cursorColumnIndexOrThrow_4 = getColumnIndexOrThrow(cursorStatement, "p")
                val cursorColumnIndexOrThrow_5 = getColumnIndexOrThrow(cursorStatement, "prS")
                val cursorColumnIndexOrThrow_6 = getColumnIndexOrThrow(cursorStatement, "vS")
                val cursorColumnIndexOrThrow_7 = getColumnIndexOrThrow(cursorStatement, "vD")
                val cursorColumnIndexOrThrow_8 = getColumnIndexOrThrow(cursorStatement, "iP")
                val cursorColumnIndexOrThrow_9 = getColumnIndexOrThrow(cursorStatement, "c")
                val _result: Purchase?
                if (cursorStatement.moveToFirst()) {
                    val _tmpId: Long
                    _tmpId = cursorStatement.getLong(cursorColumnIndexOrThrow)
                    val _tmpProductId: String
                    _tmpProductId = cursorStatement.getString(cursorColumnIndexOrThrow_1)
                    val _tmpTransactionId: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_2)) {
                        _tmpTransactionId = null
                    } else {
                        _tmpTransactionId = cursorStatement.getString(cursorColumnIndexOrThrow_2)
                    }
                    val _tmpToken: String
                    _tmpToken = cursorStatement.getString(cursorColumnIndexOrThrow_3)
                    val _tmpPayload: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_4)) {
                        _tmpPayload = null
                    } else {
                        _tmpPayload = cursorStatement.getString(cursorColumnIndexOrThrow_4)
                    }
                    // The stored integers go back through the same converters that wrote them, as
                    // the inverse of processorStateToInt and verificationStateToInt.
                    val _tmpProcessorState: ProcessorState = converters.toProcessorState(cursorStatement.getInt(cursorColumnIndexOrThrow_5))
                    val _tmpVerificationState: VerificationState = converters.toVerificationState(cursorStatement.getInt(cursorColumnIndexOrThrow_6))
                    // A NULL vD is passed to parseVerificationData as null, so the mapper decides
                    // what a missing value becomes.
                    val _tmpVerificationData: PurchaseVerificationDataImpl? = converters.parseVerificationData(if (cursorStatement.isNull(cursorColumnIndexOrThrow_7)) {
                        null
                    } else {
                        cursorStatement.getString(cursorColumnIndexOrThrow_7)
                    })
                    val _tmpIsPromotional: Boolean
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(cursorColumnIndexOrThrow_8)
                    // iP is decoded as nonzero meaning true, matching the 1 or 0 that the adapters
                    // write; for example, a stored 1 gives true.
                    _tmpIsPromotional = _tmp != 0
                    val _tmpCustom: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_9)) {
                        _tmpCustom = null
                    } else {
                        _tmpCustom = cursorStatement.getString(cursorColumnIndexOrThrow_9)
                    }
                    _result = Purchase(_tmpId, _tmpProductId, _tmpTransactionId, _tmpToken, _tmpPayload, _tmpProcessorState, _tmpVerificationState, _tmpVerificationData, _tmpIsPromotional, _tmpCustom)
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing the cursor and releasing the query happen in finally, so the pooled
                // RoomSQLiteQuery is returned even if mapping a row throws.
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * Matches both pId and t and returns at most one row. The SQL has no ORDER BY, so when several
     * rows match, which one comes back is left to SQLite. A miss returns null.
     */
    override suspend fun findByProductIdAndType(productId: String, token: String): Purchase? {
        val sql = "SELECT * FROM purchases WHERE pId = ? AND t = ? LIMIT 1"
        val statement: RoomSQLiteQuery = acquire(sql, 2)
        // productId fills the pId slot and token fills the t slot, in the order the placeholders
        // appear in the SQL.
        statement.bindString(1, productId)
        statement.bindString(2, token)
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<Purchase?> {
            // Row mapping below is the same as in getById: columns are resolved by name, nullable
            // columns are checked with isNull, and the enums and data are decoded through
            // converters.
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                val cursorColumnIndexOrThrow = getColumnIndexOrThrow(cursorStatement, "id")
                val cursorColumnIndexOrThrow_1 = getColumnIndexOrThrow(cursorStatement, "pId")
                val cursorColumnIndexOrThrow_2 = getColumnIndexOrThrow(cursorStatement, "tId")
                val cursorColumnIndexOrThrow_3 = getColumnIndexOrThrow(cursorStatement, "t")
                val cursorColumnIndexOrThrow_4 = getColumnIndexOrThrow(cursorStatement, "p")
                val cursorColumnIndexOrThrow_5 = getColumnIndexOrThrow(cursorStatement, "prS")
                val cursorColumnIndexOrThrow_6 = getColumnIndexOrThrow(cursorStatement, "vS")
                val cursorColumnIndexOrThrow_7 = getColumnIndexOrThrow(cursorStatement, "vD")
                val cursorColumnIndexOrThrow_8 = getColumnIndexOrThrow(cursorStatement, "iP")
                val cursorColumnIndexOrThrow_9 = getColumnIndexOrThrow(cursorStatement, "c")
                val _result: Purchase?
                if (cursorStatement.moveToFirst()) {
                    val _tmpId: Long
                    _tmpId = cursorStatement.getLong(cursorColumnIndexOrThrow)
                    val _tmpProductId: String
                    _tmpProductId = cursorStatement.getString(cursorColumnIndexOrThrow_1)
                    val _tmpTransactionId: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_2)) {
                        _tmpTransactionId = null
                    } else {
                        _tmpTransactionId = cursorStatement.getString(cursorColumnIndexOrThrow_2)
                    }
                    val _tmpToken: String
                    _tmpToken = cursorStatement.getString(cursorColumnIndexOrThrow_3)
                    val _tmpPayload: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_4)) {
                        _tmpPayload = null
                    } else {
                        _tmpPayload = cursorStatement.getString(cursorColumnIndexOrThrow_4)
                    }
                    val _tmpProcessorState: ProcessorState = converters.toProcessorState(cursorStatement.getInt(cursorColumnIndexOrThrow_5))
                    val _tmpVerificationState: VerificationState = converters.toVerificationState(cursorStatement.getInt(cursorColumnIndexOrThrow_6))
                    val _tmpVerificationData: PurchaseVerificationDataImpl? = converters.parseVerificationData(if (cursorStatement.isNull(cursorColumnIndexOrThrow_7)) {
                        null
                    } else {
                        cursorStatement.getString(cursorColumnIndexOrThrow_7)
                    })
                    val _tmpIsPromotional: Boolean
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(cursorColumnIndexOrThrow_8)
                    _tmpIsPromotional = _tmp != 0
                    val _tmpCustom: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_9)) {
                        _tmpCustom = null
                    } else {
                        _tmpCustom = cursorStatement.getString(cursorColumnIndexOrThrow_9)
                    }
                    _result = Purchase(_tmpId, _tmpProductId, _tmpTransactionId, _tmpToken, _tmpPayload, _tmpProcessorState, _tmpVerificationState, _tmpVerificationData, _tmpIsPromotional, _tmpCustom)
                } else {
                    _result = null
                }
                _result
            } finally {
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * Returns one row with the given pId, or null. As in findByProductIdAndType, there is no ORDER
     * BY, so the choice among duplicates is not fixed.
     */
    override suspend fun findByProductId(productId: String): Purchase? {
        val sql = "SELECT * FROM purchases WHERE pId = ? LIMIT 1"
        val statement: RoomSQLiteQuery = acquire(sql, 1)
        statement.bindString(1, productId)
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<Purchase?> {
            // Uses the same cursor-to-Purchase mapping as the other single-row readers, and the
            // cursor and query are released in finally.
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                val cursorColumnIndexOrThrow = getColumnIndexOrThrow(cursorStatement, "id")
                val cursorColumnIndexOrThrow_1 = getColumnIndexOrThrow(cursorStatement, "pId")
                val cursorColumnIndexOrThrow_2 = getColumnIndexOrThrow(cursorStatement, "tId")
                val cursorColumnIndexOrThrow_3 = getColumnIndexOrThrow(cursorStatement, "t")
                val cursorColumnIndexOrThrow_4 = getColumnIndexOrThrow(cursorStatement, "p")
                val cursorColumnIndexOrThrow_5 = getColumnIndexOrThrow(cursorStatement, "prS")
                val cursorColumnIndexOrThrow_6 = getColumnIndexOrThrow(cursorStatement, "vS")
                val cursorColumnIndexOrThrow_7 = getColumnIndexOrThrow(cursorStatement, "vD")
                val cursorColumnIndexOrThrow_8 = getColumnIndexOrThrow(cursorStatement, "iP")
                val cursorColumnIndexOrThrow_9 = getColumnIndexOrThrow(cursorStatement, "c")
                val _result: Purchase?
                if (cursorStatement.moveToFirst()) {
                    val _tmpId: Long
                    _tmpId = cursorStatement.getLong(cursorColumnIndexOrThrow)
                    val _tmpProductId: String
                    _tmpProductId = cursorStatement.getString(cursorColumnIndexOrThrow_1)
                    val _tmpTransactionId: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_2)) {
                        _tmpTransactionId = null
                    } else {
                        _tmpTransactionId = cursorStatement.getString(cursorColumnIndexOrThrow_2)
                    }
                    val _tmpToken: String
                    _tmpToken = cursorStatement.getString(cursorColumnIndexOrThrow_3)
                    val _tmpPayload: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_4)) {
                        _tmpPayload = null
                    } else {
                        _tmpPayload = cursorStatement.getString(cursorColumnIndexOrThrow_4)
                    }
                    val _tmpProcessorState: ProcessorState = converters.toProcessorState(cursorStatement.getInt(cursorColumnIndexOrThrow_5))
                    val _tmpVerificationState: VerificationState = converters.toVerificationState(cursorStatement.getInt(cursorColumnIndexOrThrow_6))
                    val _tmpVerificationData: PurchaseVerificationDataImpl? = converters.parseVerificationData(if (cursorStatement.isNull(cursorColumnIndexOrThrow_7)) {
                        null
                    } else {
                        cursorStatement.getString(cursorColumnIndexOrThrow_7)
                    })
                    val _tmpIsPromotional: Boolean
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(cursorColumnIndexOrThrow_8)
                    _tmpIsPromotional = _tmp != 0
                    val _tmpCustom: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_9)) {
                        _tmpCustom = null
                    } else {
                        _tmpCustom = cursorStatement.getString(cursorColumnIndexOrThrow_9)
                    }
                    _result = Purchase(_tmpId, _tmpProductId, _tmpTransactionId, _tmpToken, _tmpPayload, _tmpProcessorState, _tmpVerificationState, _tmpVerificationData, _tmpIsPromotional, _tmpCustom)
                } else {
                    _result = null
                }
                _result
            } finally {
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * Filters on pId and prS, then ORDER BY id DESC LIMIT 1 keeps the row with the largest id. For
     * example, if rows 3 and 7 both match, row 7 is returned.
     */
    override suspend fun findLatestByProductIdAndStatus(productId: String, processorState: ProcessorState): Purchase? {
        val sql = "SELECT * FROM purchases WHERE pId = ? AND prS = ? ORDER BY id DESC LIMIT 1"
        val statement: RoomSQLiteQuery = acquire(sql, 2)
        statement.bindString(1, productId)
        // The state is bound as an integer through the same converter the adapters use for prS.
        // Otherwise the filter would compare against a different encoding and match nothing.
        statement.bindLong(2, converters.processorStateToInt(processorState).toLong())
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<Purchase?> {
            // Uses the same per-column mapping as getById; a miss returns null.
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                val cursorColumnIndexOrThrow = getColumnIndexOrThrow(cursorStatement, "id")
                val cursorColumnIndexOrThrow_1 = getColumnIndexOrThrow(cursorStatement, "pId")
                val cursorColumnIndexOrThrow_2 = getColumnIndexOrThrow(cursorStatement, "tId")
                val cursorColumnIndexOrThrow_3 = getColumnIndexOrThrow(cursorStatement, "t")
                val cursorColumnIndexOrThrow_4 = getColumnIndexOrThrow(cursorStatement, "p")
                val cursorColumnIndexOrThrow_5 = getColumnIndexOrThrow(cursorStatement, "prS")
                val cursorColumnIndexOrThrow_6 = getColumnIndexOrThrow(cursorStatement, "vS")
                val cursorColumnIndexOrThrow_7 = getColumnIndexOrThrow(cursorStatement, "vD")
                val cursorColumnIndexOrThrow_8 = getColumnIndexOrThrow(cursorStatement, "iP")
                val cursorColumnIndexOrThrow_9 = getColumnIndexOrThrow(cursorStatement, "c")
                val _result: Purchase?
                if (cursorStatement.moveToFirst()) {
                    val _tmpId: Long
                    _tmpId = cursorStatement.getLong(cursorColumnIndexOrThrow)
                    val _tmpProductId: String
                    _tmpProductId = cursorStatement.getString(cursorColumnIndexOrThrow_1)
                    val _tmpTransactionId: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_2)) {
                        _tmpTransactionId = null
                    } else {
                        _tmpTransactionId = cursorStatement.getString(cursorColumnIndexOrThrow_2)
                    }
                    val _tmpToken: String
                    _tmpToken = cursorStatement.getString(cursorColumnIndexOrThrow_3)
                    val _tmpPayload: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_4)) {
                        _tmpPayload = null
                    } else {
                        _tmpPayload = cursorStatement.getString(cursorColumnIndexOrThrow_4)
                    }
                    val _tmpProcessorState: ProcessorState = converters.toProcessorState(cursorStatement.getInt(cursorColumnIndexOrThrow_5))
                    val _tmpVerificationState: VerificationState = converters.toVerificationState(cursorStatement.getInt(cursorColumnIndexOrThrow_6))
                    val _tmpVerificationData: PurchaseVerificationDataImpl? = converters.parseVerificationData(if (cursorStatement.isNull(cursorColumnIndexOrThrow_7)) {
                        null
                    } else {
                        cursorStatement.getString(cursorColumnIndexOrThrow_7)
                    })
                    val _tmpIsPromotional: Boolean
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(cursorColumnIndexOrThrow_8)
                    _tmpIsPromotional = _tmp != 0
                    val _tmpCustom: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_9)) {
                        _tmpCustom = null
                    } else {
                        _tmpCustom = cursorStatement.getString(cursorColumnIndexOrThrow_9)
                    }
                    _result = Purchase(_tmpId, _tmpProductId, _tmpTransactionId, _tmpToken, _tmpPayload, _tmpProcessorState, _tmpVerificationState, _tmpVerificationData, _tmpIsPromotional, _tmpCustom)
                } else {
                    _result = null
                }
                _result
            } finally {
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * Reads every row with no arguments, so the query is acquired with 0 slots. An empty table
     * gives an empty list, never null.
     */
    override suspend fun getAll(): List<Purchase> {
        val sql = "SELECT * FROM purchases"
        val statement: RoomSQLiteQuery = acquire(sql, 0)
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<List<Purchase>> {
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                val cursorColumnIndexOrThrow = getColumnIndexOrThrow(cursorStatement, "id")
                val cursorColumnIndexOrThrow_1 = getColumnIndexOrThrow(cursorStatement, "pId")
                val cursorColumnIndexOrThrow_2 = getColumnIndexOrThrow(cursorStatement, "tId")
                val cursorColumnIndexOrThrow_3 = getColumnIndexOrThrow(cursorStatement, "t")
                val cursorColumnIndexOrThrow_4 = getColumnIndexOrThrow(cursorStatement, "p")
                val cursorColumnIndexOrThrow_5 = getColumnIndexOrThrow(cursorStatement, "prS")
                val cursorColumnIndexOrThrow_6 = getColumnIndexOrThrow(cursorStatement, "vS")
                val cursorColumnIndexOrThrow_7 = getColumnIndexOrThrow(cursorStatement, "vD")
                val cursorColumnIndexOrThrow_8 = getColumnIndexOrThrow(cursorStatement, "iP")
                val cursorColumnIndexOrThrow_9 = getColumnIndexOrThrow(cursorStatement, "c")
                // The list is sized in advance to the cursor's row count, so it does not have to
                // grow while rows are added.
                val _result: MutableList<Purchase> = ArrayList<Purchase>(cursorStatement.count)
                // The cursor starts before the first row, so moveToNext visits each row exactly
                // once and returns false after the last one.
                while (cursorStatement.moveToNext()) {
                    val _item: Purchase
                    val _tmpId: Long
                    _tmpId = cursorStatement.getLong(cursorColumnIndexOrThrow)
                    val _tmpProductId: String
                    _tmpProductId = cursorStatement.getString(cursorColumnIndexOrThrow_1)
                    val _tmpTransactionId: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_2)) {
                        _tmpTransactionId = null
                    } else {
                        _tmpTransactionId = cursorStatement.getString(cursorColumnIndexOrThrow_2)
                    }
                    val _tmpToken: String
                    _tmpToken = cursorStatement.getString(cursorColumnIndexOrThrow_3)
                    val _tmpPayload: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_4)) {
                        _tmpPayload = null
                    } else {
                        _tmpPayload = cursorStatement.getString(cursorColumnIndexOrThrow_4)
                    }
                    val _tmpProcessorState: ProcessorState = converters.toProcessorState(cursorStatement.getInt(cursorColumnIndexOrThrow_5))
                    val _tmpVerificationState: VerificationState = converters.toVerificationState(cursorStatement.getInt(cursorColumnIndexOrThrow_6))
                    val _tmpVerificationData: PurchaseVerificationDataImpl? = converters.parseVerificationData(if (cursorStatement.isNull(cursorColumnIndexOrThrow_7)) {
                        null
                    } else {
                        cursorStatement.getString(cursorColumnIndexOrThrow_7)
                    })
                    val _tmpIsPromotional: Boolean
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(cursorColumnIndexOrThrow_8)
                    _tmpIsPromotional = _tmp != 0
                    val _tmpCustom: String?
                    if (cursorStatement.isNull(cursorColumnIndexOrThrow_9)) {
                        _tmpCustom = null
                    } else {
                        _tmpCustom = cursorStatement.getString(cursorColumnIndexOrThrow_9)
                    }
                    _item = Purchase(_tmpId, _tmpProductId, _tmpTransactionId, _tmpToken, _tmpPayload, _tmpProcessorState, _tmpVerificationState, _tmpVerificationData, _tmpIsPromotional, _tmpCustom)
                    // Rows are added in cursor order; the SQL has no ORDER BY, so callers should
                    // not rely on any particular order.
                    _result.add(_item)
                }
                _result
            } finally {
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * EXISTS returns a single row holding 0 or 1, so only column 0 of the first row is read. The
     * state is encoded with the same converter used for vS.
     */
    override suspend fun existsByVerificationState(verificationState: VerificationState): Boolean {
        val sql = "SELECT EXISTS(SELECT id FROM purchases WHERE vS = ?)"
        val statement: RoomSQLiteQuery = acquire(sql, 1)
        statement.bindLong(1, converters.verificationStateToInt(verificationState).toLong())
        val cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable<Boolean> {
            val cursorStatement: Cursor = query(database, statement, false, null)
            try {
                val _result: Boolean
                if (cursorStatement.moveToFirst()) {
                    val _tmp: Int
                    _tmp = cursorStatement.getInt(0)
                    // Any nonzero value counts as true; the fallback to false only applies if the
                    // cursor has no row.
                    _result = _tmp != 0
                } else {
                    _result = false
                }
                _result
            } finally {
                cursorStatement.close()
                statement.release()
            }
        })
    }

    /**
     * Inserts inside a transaction and returns the row id that insertAndReturnId reports. For an
     * entity with id 0, this is the id SQLite assigned, and the caller needs it to address the row
     * later through getById or the update methods.
     */
    override suspend fun insert(entity: Purchase): Long = CoroutinesRoom.execute(database, true, Callable<Long> {
        var _result: Long
        database.beginTransaction()
        try {
            _result = insertAdapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        _result
    })

    /**
     * Rewrites the whole row matched by entity.id in one transaction. A missing row changes
     * nothing, and the adapter's row count is not returned to the caller.
     */
    override suspend fun update(entity: Purchase): Unit = CoroutinesRoom.execute(database, true, Callable<Unit> {
        database.beginTransaction()
        try {
            updateAdapter.handle(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    })

    /**
     * Changes only the processor state of one row. It returns the number of rows changed, so 0
     * tells the caller that no row had that id.
     */
    override suspend fun updateStatus(
        id: Long,
        processorState: ProcessorState,
    ): Int = CoroutinesRoom.execute(database, true, Callable<Int> {
        var _result: Int
        // Both parameters are bound before the transaction starts: the state goes in slot 1 and
        // the id, the WHERE key, in slot 2.
        val _stmt: SupportSQLiteStatement = updateStatusStatement.acquire()
        _stmt.bindLong(1, converters.processorStateToInt(processorState).toLong())
        _stmt.bindLong(2, id)
        try {
            database.beginTransaction()
            try {
                // executeUpdateDelete reports how many rows changed. That count becomes the
                // method's result once the transaction commits.
                _result = _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            // Releasing in the outer finally returns the shared statement even if the update or
            // the transaction handling throws.
            updateStatusStatement.release(_stmt)
        }
        _result
    })

    /**
     * Sets vS and vD together for one row. A null verificationData, or one that serializes to
     * null, writes NULL to vD and clears any stored data. Returns the number of rows changed.
     */
    override suspend fun updateVerificationAndData(
        id: Long,
        verificationState: VerificationState,
        verificationData: PurchaseVerificationDataImpl?,
    ): Int = CoroutinesRoom.execute(database, true, Callable<Int> {
        var _result: Int
        val _stmt: SupportSQLiteStatement = updateVerificationDataStatement.acquire()
        _stmt.bindLong(1, converters.verificationStateToInt(verificationState).toLong())
        // Serialization uses the same mapper as the entity adapters, so the getters'
        // parseVerificationData can read the value back.
        val _tmpVd: String? = converters.serializeVerificationData(verificationData)
        if (_tmpVd == null) {
            _stmt.bindNull(2)
        } else {
            _stmt.bindString(2, _tmpVd)
        }
        // The id goes in slot 3 because the SQL lists vS and vD before the WHERE key.
        _stmt.bindLong(3, id)
        try {
            database.beginTransaction()
            try {
                _result = _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateVerificationDataStatement.release(_stmt)
        }
        _result
    })

    /**
     * Sets only vS for one row and leaves vD unchanged; use updateVerificationAndData when the
     * data must change as well. Returns the changed-row count, which is 0 when the id is unknown.
     */
    override suspend fun updateVerification(
        id: Long,
        verificationState: VerificationState,
    ): Int = CoroutinesRoom.execute(database, true, Callable<Int> {
        var _result: Int
        val _stmt: SupportSQLiteStatement = updateVerificationStatement.acquire()
        _stmt.bindLong(1, converters.verificationStateToInt(verificationState).toLong())
        _stmt.bindLong(2, id)
        try {
            database.beginTransaction()
            try {
                // Runs inside its own transaction, like the other writes, and commits only after
                // executeUpdateDelete returns without throwing.
                _result = _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateVerificationStatement.release(_stmt)
        }
        _result
    })
}
