/*
 * Checks the graph's common query parameters with and without a signature type. The expected
 * signature is recomputed with DefaultSigner from the returned "t". The test therefore never
 * depends on the clock, and it proves "s" was made for that same time.
 */
package start

import app.services2.AppServices
import app.signature.DefaultSigner
import app.signature.SignatureType
import com.ixtenix.sabretooth.SabretoothApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The common query parameters of the graph built at start: with a signature type they carry the uid, the time "t"
 * and the signature "s" of that same time; without one, neither "s" nor "t".
 */
@RunWith(StartRunner::class)
@Config(application = SabretoothApplication::class)
class QueryParamsTest {

    @Test
    fun paramsAreSignedOnlyWhenASignatureTypeIsGiven() {
        val provider = AppServices.instance.commonQueryParamsProvider
        val signed = provider.buildQueryParams(SignatureType.RemoteConfig, "uid-1")
        // The time is read back from the result, so whatever time the provider chose is the one
        // signed here.
        val expected = DefaultSigner(RuntimeEnvironment.getApplication()).sign(SignatureType.RemoteConfig, "uid-1", signed["t"] as Long)
        assertEquals("uid-1", signed["u"])
        assertEquals(expected, signed["s"])

        val unsigned = provider.buildQueryParams(null, "uid-1")
        // The presence of either key fails the test.
        assertFalse(unsigned.containsKey("s") || unsigned.containsKey("t"))
    }
}
