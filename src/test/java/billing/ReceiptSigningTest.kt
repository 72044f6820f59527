package billing

import app.signature.DefaultSigner
import app.signature.SignatureType
import app.support.Hashing
import com.ixtenix.talkinggingerplayground.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J19: receipt verification requests are signed; with no default magic each request kind signs with its own. */
@RunWith(RobolectricTestRunner::class)
class ReceiptSigningTest {

    @Test
    fun iapRequestsAreSignedWithTheIapMagic() {
        val context = RuntimeEnvironment.getApplication()
        val signature = DefaultSigner(context).sign(SignatureType.Iap, "uid-1", 1700000000000L)
        assertEquals(Hashing.hash("uid-1" + 1700000000000L + context.getString(R.string.felis_legacy_signature_magic_iap)), signature)
    }
}
