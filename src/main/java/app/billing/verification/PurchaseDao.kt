package app.billing.verification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl

/**
 * The enum and verification-data parameters depend on Room type converters registered on the
 * database to be stored.
 */
@Dao
internal abstract class PurchaseDao {
    @Insert(entity = Purchase::class)
    abstract suspend fun insertAll(purchases: List<Purchase>)

    @Insert(entity = Purchase::class)
    abstract suspend fun insert(purchase: Purchase): Long

    /**
     * LIMIT 1 returns an arbitrary match if several rows share a transaction id, since no ORDER BY
     * is given.
     */
    @Query("SELECT * FROM Purchases WHERE transactionId = :transactionId LIMIT 1")
    abstract suspend fun findByTransactionId(transactionId: String): Purchase?

    @Query("SELECT * FROM Purchases WHERE productId = :productId AND purchaseToken = :purchaseToken LIMIT 1")
    abstract suspend fun findByProductIdAndToken(productId: String, purchaseToken: String): Purchase?

    @Query("SELECT * FROM Purchases WHERE id = :id LIMIT 1")
    abstract suspend fun getById(id: Long): Purchase?

    @Query("SELECT * FROM Purchases ORDER BY purchaseTime DESC")
    abstract suspend fun getAll(): List<Purchase>

    /**
     * Matches only rows with both the given token and processor state; null means none, not that
     * the token is absent.
     */
    @Query("SELECT * FROM Purchases WHERE processorState = :processorState AND purchaseToken = :token LIMIT 1")
    abstract suspend fun findByTokenAndState(token: String, processorState: ProcessorState): Purchase?

    @Query("SELECT EXISTS(SELECT 1 FROM Purchases WHERE verificationState = :verificationState LIMIT 1)")
    abstract suspend fun hasVerificationState(verificationState: VerificationState): Boolean

    /**
     * Returns the number of rows changed, so 0 means no purchase has that id.
     */
    @Query("UPDATE Purchases SET processorState = :newProcessorState WHERE id = :id")
    abstract suspend fun updateProcessorState(id: Long, newProcessorState: ProcessorState): Int

    /**
     * Both columns are written together in one statement, keeping verification state and data
     * consistent for the row.
     */
    @Query("""
        UPDATE Purchases SET 
        verificationState = :newVerificationState, 
        verificationData = :newVerificationData
        WHERE id = :id 
    """)
    abstract suspend fun updateVerification(
        id: Long,
        newVerificationState: VerificationState,
        newVerificationData: PurchaseVerificationDataImpl
    ): Int

    /**
     * Changes only the state and leaves verificationData as it was.
     */
    @Query("""update Purchases set verificationState = :newVerificationState where id = :id""")
    abstract suspend fun updateVerificationState(id: Long, newVerificationState: VerificationState): Int

    /**
     * Deleting a missing id is a no-op; nothing is reported.
     */
    @Query("DELETE FROM Purchases WHERE id = :id")
    abstract suspend fun delete(id: Long)

    @Update(entity = Purchase::class)
    abstract suspend fun update(purchase: Purchase)
}
