/*
 * Declares a Retrofit suspend DELETE call to the app-users endpoint with query parameters.
 */
package app.network

import retrofit2.http.DELETE
import retrofit2.http.QueryMap

interface AppUserApi {
    @DELETE("/rest/apps/appUsers")
    suspend fun getAppUsers(@QueryMap parameters: Map<String, String>)
}
