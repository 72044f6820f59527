package pushnotifications

import com.ixtenix.felis.pushnotifications.registration.PushNotificationsRegistrationBody
import hm.d_2
import jm.a_2
import jm.b_2
import jm.o_2
import jm.u_2
import jm.y_2
import tk.j0_2

// API calls

interface PushRegistrationApi{
    /**
     * Both calls send the same deviceId and headers, but only registration sends a body.
     */
    @o_2
    fun registerDevice(
        @y_2 deviceId: String,
        @a_2 body: PushNotificationsRegistrationBody,
        @u_2 headers: Map<String, String>
    ): d_2<j0_2>

    @b_2
    fun unregisterDevice(
        @y_2 deviceId: String,
        @u_2 headers: Map<String, String>
    ): d_2<j0_2>

}
