/*
 * Declares a Retrofit endpoint that posts body data to a talking-friends path under a base URL the
 * caller supplies.
 */
package app.remoteconfig

import com.ixtenix.felis.core.config.dto.PostBodyData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface TalkingFriendsApi {
    /**
     * encoded = true keeps the slashes in baseUrl unescaped in the path.
     */
    @POST("{baseUrl}/rest/talkingFriends/v5")
    suspend fun postTalkingFriends(@Path("baseUrl", encoded = true) baseUrl: String, @QueryMap headers: Map<String, String>, @Body data: PostBodyData): Response<ResponseBody>
}
