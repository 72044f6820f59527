/*
 * Declares Retrofit suspend endpoints that take an already encoded relative path, so slashes in it
 * are kept as given; callers pass query and header maps and read back raw bodies.
 */
package app.params

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.HeaderMap
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface NetworkApi {

    /**
     * Returns only the body, so for a non-2xx status Retrofit throws instead of handing back a
     * Response.
     */
    @GET("{path}")
    suspend fun getRaw(
        @Path(value = "path", encoded = true) path: String
    ): ResponseBody

    @GET("{path}")
    suspend fun getData(
        @Path(value = "path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Response<ResponseBody>

    @POST("{path}")
    suspend fun postJson(
        @Path(value = "path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Sends no request body: only the path, the query map and the headers travel with this POST.
     */
    @POST("{path}")
            suspend fun postForm(
        @Path(value = "path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Response<ResponseBody>

}
