/*
 * Maps each requested permission to its game-side id, its Android manifest name and its
 * explanation, fix-it and icon resources. fromId and bySystemName search the entries in
 * declaration order, so ids and manifest names must stay distinct, or the first match hides the
 * rest.
 */
package com.ixtenix.felis.permissions

import android.Manifest
import com.ixtenix.talkinggingerplayground.R

/**
 * The runtime permissions the game asks for. [permission] is the game's id of it; the ordinal is
 * what the feature and API-level checks (app.permissions.isGranted) switch on.
 */
enum class Permission(
    val permission: String,
    val manifestPermission: String,
    val explanationTextId: Int?,
    val fixItTextId: Int?,
    val iconDrawableId: Int?,
) {
    /**
     * Entries must keep their order: their ordinals are switched on, so a new entry belongs at the
     * end and none may be reordered.
     */
    CAMERA("camera", Manifest.permission.CAMERA,
        R.string.fls_permission_camera_explanation, R.string.fls_permission_camera_fix_it, R.drawable.fls_permission_icon),
    MICROPHONE("microphone", Manifest.permission.RECORD_AUDIO,
        R.string.fls_permission_microphone_explanation, R.string.fls_permission_microphone_fix_it, R.drawable.fls_permission_icon),
    /**
     * NOTIFICATIONS and PHOTOS give their manifest names as plain strings rather than Manifest
     * constants, and the lookups compare them as text.
     */
    NOTIFICATIONS("notifications", "android.permission.POST_NOTIFICATIONS",
        R.string.fls_permission_notifications_explanation, R.string.fls_permission_notifications_fix_it, R.drawable.fls_permission_icon),
    PHOTOS("photos", "android.permission.READ_MEDIA_IMAGES",
        R.string.fls_permission_photos_explanation, R.string.fls_permission_photos_fix_it, R.drawable.fls_permission_icon),
    STORAGE("storage", Manifest.permission.WRITE_EXTERNAL_STORAGE,
        R.string.fls_permission_storage_explanation, R.string.fls_permission_storage_fix_it, R.drawable.fls_permission_icon);

    /** The manifest name, under the name the requester's rationale check uses. */
    val key: String get() = manifestPermission

    companion object {
        /** The permission with the game's id [id]; fails for an unknown id. */
        fun fromId(id: String): Permission = entries.first { it.permission == id }

        /** The permission of the manifest name [systemName]; fails for an unknown name. */
        fun bySystemName(systemName: String): Permission = entries.first { it.manifestPermission == systemName }
    }
}
