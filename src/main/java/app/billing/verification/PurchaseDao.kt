/*
 * Room data access for the purchases table, with every method a suspend function. Lookups can go
 * by id, product, token or state, and writes can replace a whole entity or set single columns by
 * id. Each partial UPDATE returns the number of rows it changed, so 0 means no row had that id.
 */
package app.billing.verification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl

@Dao
abstract class PurchaseDao {
    /**
     * Removes the rows whose primary keys match the given entities; an entity with no matching row
     * is skipped.
     */
    @Delete(entity = Purchase::class)
    abstract suspend fun deleteAll(entities: List<Purchase>)

    /**
     * Returns the row id of the new row; under Room's default ABORT conflict strategy, a duplicate
     * primary key makes the insert throw.
     */
    @Insert(entity = Purchase::class)
    abstract suspend fun insert(entity: Purchase): Long

    /**
     * LIMIT 1 returns an arbitrary match if several rows share a product id, since no ORDER BY
     * is given.
     */
    @Query("SELECT * FROM purchases WHERE pId = :productId LIMIT 1")
    abstract suspend fun findByProductId(productId: String): Purchase?

    @Query("SELECT * FROM purchases WHERE pId = :productId AND t = :token LIMIT 1")
    abstract suspend fun findByProductIdAndType(productId: String, token: String): Purchase?

    @Query("SELECT * FROM purchases WHERE id = :id")
    abstract suspend fun getById(id: Long): Purchase?

    @Query("SELECT * FROM purchases")
    abstract suspend fun getAll(): List<Purchase>

    /**
     * The latest row with both the given product and processor state; null means none.
     */
    @Query("SELECT * FROM purchases WHERE pId = :productId AND prS = :processorState ORDER BY id DESC LIMIT 1")
    abstract suspend fun findLatestByProductIdAndStatus(productId: String, processorState: ProcessorState): Purchase?

    @Query("SELECT EXISTS(SELECT id FROM purchases WHERE vS = :verificationState)")
    abstract suspend fun existsByVerificationState(verificationState: VerificationState): Boolean

    /**
     * Changes only the processor state column, which findLatestByProductIdAndStatus reads; for
     * example, an unknown id returns 0.
     */
    @Query("UPDATE purchases SET prS = :processorState WHERE id = :id")
    abstract suspend fun updateStatus(id: Long, processorState: ProcessorState): Int

    @Query("""
        UPDATE purchases SET 
        vS = :verificationState, 
        vD = :verificationData
        WHERE id = :id 
    """)
    /**
     * Sets state and data in one statement, so no reader sees the new state alongside the old
     * data.
     */
    abstract suspend fun updateVerificationAndData(
        id: Long,
        verificationState: VerificationState,
        verificationData: PurchaseVerificationDataImpl?
    ): Int

    /**
     * Changes vS only and leaves the stored vD as it was.
     */
    @Query("""update purchases set vS = :verificationState where id = :id""")
    abstract suspend fun updateVerification(id: Long, verificationState: VerificationState): Int

    /**
     * Deleting an id that is not present is not an error, and nothing reports whether a row went
     * away.
     */
    @Query("DELETE FROM purchases WHERE id = :id")
    abstract suspend fun deleteById(id: Long)

    /**
     * Finds the row by the entity's primary key and overwrites all of its columns.
     */
    @Update(entity = Purchase::class)
    abstract suspend fun update(entity: Purchase)
}
