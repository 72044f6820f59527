package app.network

import retrofit2.http.DELETE
import retrofit2.http.HeaderMap

interface AppUserApi {
    @DELETE("/rest/apps/appUsers")
    suspend fun getAppUsers(@HeaderMap parameters: Map<String, String>)
}
