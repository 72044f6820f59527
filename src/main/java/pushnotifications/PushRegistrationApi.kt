package pushnotifications

import com.ixtenix.felis.pushnotifications.registration.PushNotificationsRegistrationBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

// API calls

interface PushRegistrationApi{
    /**
     * Both calls send the same deviceId and query parameters, but only registration sends a body.
     */
    @POST("{deviceId}")
    fun registerDevice(
        @Path("deviceId") deviceId: String,
        @Body body: PushNotificationsRegistrationBody,
        @QueryMap queryParams: Map<String, String>
    ): Call<ResponseBody>

    @DELETE("{deviceId}")
    fun unregisterDevice(
        @Path("deviceId") deviceId: String,
        @QueryMap queryParams: Map<String, String>
    ): Call<ResponseBody>

}
