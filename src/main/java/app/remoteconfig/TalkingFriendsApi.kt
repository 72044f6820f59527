package app.remoteconfig

import com.ixtenix.felis.core.config.dto.PostBodyData
import hm.Response
import jm.Body
import jm.HeaderMap
import jm.POST
import jm.Path
import tk.ResponseBody

interface TalkingFriendsApi {
    /**
     * The base URL goes into the path unencoded, so it may carry a scheme and host, making the
     * full endpoint address runtime-chosen.
     */
    @POST("{baseUrl}/rest/talkingFriends/v5")
    suspend fun postTalkingFriends(@Path("baseUrl", encoded = true) baseUrl: String, @HeaderMap headers: Map<String, String>, @Body data: PostBodyData): Response<ResponseBody>
}
