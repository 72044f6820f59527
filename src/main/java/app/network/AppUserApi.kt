package app.network

import jm.b_2
import jm.u_2

interface AppUserApi {
    @b_2("/rest/apps/appUsers")
    suspend fun getAppUsers(@u_2 parameters: Map<String, String>)
}
