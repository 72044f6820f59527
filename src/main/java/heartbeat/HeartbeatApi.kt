/*
 * Declares one Retrofit POST that sends the reporting id, the advertising id and a map of extra
 * query parameters, and omits null ids from the URL.
 */
package heartbeat

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import okhttp3.ResponseBody

interface HeartbeatApi {
    @POST("/rest/data/v3/heartbeat-event")
    fun sendHeartbeat(
        @Query("rId")
        campaignId: String?,
        @Query("adId")
        adId: String?,
        @QueryMap
        queryParams: Map<String, String>,
    ): Call<ResponseBody>
}
