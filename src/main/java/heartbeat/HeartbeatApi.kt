package heartbeat

import hm.d_2
import jm.o_2
import jm.t_2
import jm.u_2
import tk.j0_2

interface HeartbeatApi {
    /**
     * Sends one heartbeat event, with the reporting id as "rId", the ad id as "adId" and the
     * signature parameters as extra query values.
     */
    @o_2("/rest/data/v3/heartbeat-event")
    fun sendHeartbeat(
        @t_2("rId")
        campaignId: String?,
        @t_2("adId")
        adId: String?,
        @u_2
        queryParams: Map<String, String>,
    ): d_2<j0_2>
}
