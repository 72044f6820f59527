/*
 * Signs a remote-config request with DefaultSigner for one uid and one time, then sends it through
 * TalkingFriendsApi. The same signature is sent again under another uid. Backend.start() runs once
 * before the class so Backend.url is ready. Each call passes Backend.url itself, and the Retrofit
 * base URL only satisfies the builder.
 */
package services

import app.remoteconfig.TalkingFriendsApi
import app.signature.DefaultSigner
import app.signature.SignatureType
import backend.Backend
import com.ixtenix.felis.core.config.dto.AppData
import com.ixtenix.felis.core.config.dto.PostBodyData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** J7: the config request carries the app's signature (uid, time, remote-config magic); a signature for another uid is refused. */
@RunWith(StartRunner::class)
class SignatureTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    @Test
    fun configRequestSignedByTheAppIsServedAndAForeignSignatureIsRefused() = runBlocking {
        // The signature covers uid-1 and this time; the requests below send the same values as u
        // and t.
        val signature = DefaultSigner(RuntimeEnvironment.getApplication()).sign(SignatureType.RemoteConfig, "uid-1", 1700000000000L)
        val api = Retrofit.Builder().baseUrl("https://localhost/").addConverterFactory(MoshiConverterFactory.create()).build()
            .create(TalkingFriendsApi::class.java)
        val body = PostBodyData(emptyList(), null, null, AppData("com.android.vending", null))

        val signed = api.postTalkingFriends(Backend.url, mapOf("u" to "uid-1", "t" to "1700000000000", "s" to signature), body)
        // Only u differs from the signed request, so the 403 shows the uid is part of what was
        // signed.
        val foreign = api.postTalkingFriends(Backend.url, mapOf("u" to "uid-2", "t" to "1700000000000", "s" to signature), body)

        assertEquals(200, signed.code())
        assertEquals(403, foreign.code())
    }
}
