package app.params

import hm.z_2
import jm.a_2
import jm.f_2
import jm.j_2
import jm.o_2
import jm.s_2
import jm.u_2
import tk.h0_2
import tk.j0_2

interface NetworkApi {

    /**
     * Encoded path means the caller passes an already-escaped path that may contain slashes.
     */
    @f_2("{path}")
    suspend fun getRaw(
        @s_2(value = "path", encoded = true) path: String
    ): j0_2

    @f_2("{path}")
    suspend fun getData(
        @s_2(value = "path", encoded = true) path: String,
        @j_2 queries: Map<String, String>,
        @u_2 headers: Map<String, String>
    ): z_2<j0_2>

    @o_2("{path}")
    suspend fun postJson(
        @s_2(value = "path", encoded = true) path: String,
        @j_2 queries: Map<String, String>,
        @u_2 headers: Map<String, String>,
        @a_2 body: h0_2
    ): z_2<j0_2>

    /**
     * Carries only query params and headers, with no body argument.
     */
    @o_2("{path}")
            suspend fun postForm(
        @s_2(value = "path", encoded = true) path: String,
        @j_2 queries: Map<String, String>,
        @u_2 headers: Map<String, String>
    ): z_2<j0_2>

}
