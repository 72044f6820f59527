package com.ixtenix.felis.pushnotifications.registration

/** Body of a push registration: the messaging token (topic) of this device. */
data class PushNotificationsRegistrationBody(val token: String?)
