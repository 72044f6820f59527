/*
 * Unit checks of the helpers used around the compliance state update: retry with backoff and how
 * it classifies failures, web bundle version comparison, parsing the page's answer with the
 * module's Moshi setup, and reading a vendor's TCF consent bit. No activity or backend is
 * involved. The retry test runs in runBlocking, so the suspending loop and its delays run on the
 * test thread.
 */
package compliance

import app.compliance.state.RetryException
import app.compliance.state.RetryFailureReason
import app.compliance.state.RetryUtils
import app.compliance.state.VersionComparator
import app.compliance4.TcfVendorConsentEvaluator
import app.error.CodedException
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.ReturnType
import compliance.di.MoshiProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

@RunWith(StartRunner::class)
class ComplianceRulesTest {

    /** A 4xx answer of the backend ends the state update at once; 5xx and 429 are retried. */
    @Test
    fun retryStopsOnClientErrorsAndRetriesServerErrors() = runBlocking {
        var calls = 0
        val failure = runCatching {
            // Delays of 1 and 2 ms keep the backoff from slowing the test; only how failures are
            // classified is under test.
            RetryUtils.retryWithBackoff(initialDelayMillis = 1, maxDelayMillis = 2) {
                calls++
                throw CodedException(404, "not found")
            }
        }.exceptionOrNull() as RetryException
        // A 404 fails with ERROR_STATUS_CODE after a single call, with no retry.
        assertEquals(RetryFailureReason.ERROR_STATUS_CODE, failure.status)
        assertEquals(1, calls)

        calls = 0
        val answer = RetryUtils.retryWithBackoff(initialDelayMillis = 1, maxDelayMillis = 2) {
            // Call 1 throws 503, call 2 throws 429 and call 3 returns. Both codes are therefore
            // retried, and the third call's value comes back.
            if (++calls < 3) throw CodedException(if (calls == 1) 503 else 429, "busy") else "config"
        }
        assertEquals("config", answer)
        assertEquals(3, calls)

        val exhausted = runCatching {
            // With maxRetries = 2, a server error that never clears ends in MAX_RETRIES, not
            // ERROR_STATUS_CODE.
            RetryUtils.retryWithBackoff(initialDelayMillis = 1, maxDelayMillis = 2, maxRetries = 2) {
                throw CodedException(500, "down")
            }
        }.exceptionOrNull() as RetryException
        assertEquals(RetryFailureReason.MAX_RETRIES, exhausted.status)
    }

    /** The web bundle update downloads minor updates once and major ones with retry; versions compare as numbers. */
    @Test
    fun webBundleVersionsCompareByNumber() {
        val comparator = VersionComparator()
        // Parts compare as numbers, so 10 beats 9; as plain strings, 3.10.0 would sort below
        // 3.9.9.
        assertTrue(comparator.compare("3.10.0", "3.9.9") > 0)
        // A missing part counts as 0, so 3.3 equals 3.3.0.
        assertEquals(0, comparator.compare("3.3", "3.3.0"))
        // The level names the first part that differs: 3.4.0 against 3.3.1 differs in the second
        // part (MINOR), 4.0.0 in the first (MAJOR), 3.3.2 in the third (PATCH).
        assertEquals(VersionComparator.VersionLevel.MINOR, comparator.getVersionLevel("3.4.0", "3.3.1"))
        assertEquals(VersionComparator.VersionLevel.MAJOR, comparator.getVersionLevel("4.0.0", "3.3.1"))
        assertEquals(VersionComparator.VersionLevel.PATCH, comparator.getVersionLevel("3.3.2", "3.3.1"))
    }

    /** The page's answer through the bridge: the birth year in local storage stays an Int for the age evaluator. */
    @Test
    fun pageAnswerKeepsBirthYearAsInt() {
        val adapter = MoshiProvider().get().adapter(PreferenceCollectorData::class.java)
        val answer = adapter.fromJson(
            """{"t":"age_gate","p":{"sP":{"age_gate":{"v":"3.4.0","t":1,"r":{"agreed":true}}},""" +
                """"lS":{"O7ComplianceData_BirthYear":1990}},"rT":"success"}""",
        )!!
        assertEquals("age_gate", answer.preferenceCollectorId)
        assertEquals(ReturnType.success, answer.returnType)
        // The birth year must come back as the Int 1990, not a Double, for the age evaluator to
        // read it.
        assertEquals(1990, answer.payload!!.localStorage!!["O7ComplianceData_BirthYear"])
        assertEquals("3.4.0", answer.payload!!.subjectPreferences!!["age_gate"]!!.version)
        // The JSON value break maps to the constant break_, since break cannot be a plain Kotlin
        // identifier.
        assertEquals(ReturnType.break_, adapter.fromJson("""{"rT":"break"}""")!!.returnType)
    }

    /** TCF vendor consent: the vendor's bit in the consent mask decides; a bit past the mask's end is no consent. */
    @Test
    fun tcfVendorConsentReadsTheVendorsBit() {
        // The vendor id is a 0-based index into the mask. 2 reads '1', so consent; 1 reads '0'. 4
        // is one past the end of the four-character mask, which counts as no consent.
        assertTrue(TcfVendorConsentEvaluator("0010", 2).evaluate(null))
        assertFalse(TcfVendorConsentEvaluator("0010", 1).evaluate(null))
        assertFalse(TcfVendorConsentEvaluator("0010", 4).evaluate(null))
    }
}
