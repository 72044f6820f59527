/*
 * Holds one notification's fields; every property has a default, so JSON may omit any of them, and
 * Moshi generates the adapter for it.
 */
package com.ixtenix.felis.core.notifications

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationData(
    var id: Int = 0,
    var title: String? = null,
    var body: String? = null,
    var fireTime: Long? = null,
    var expTs: Long? = null,
    var altId: String? = null,
    var icon: String? = null,
    var sound: String? = null,
    var reward: String? = null,
    val appLaunchedViaNotification: Long? = null,
    var notificationType: String? = null
) {

    companion object

}
