/*
 * Sealed set of navigation targets. Each names a string resource holding its URL, plus an optional
 * argument map and a back stack flag. Subclasses fix these per screen, so callers pick a target by
 * type.
 */
package navigation

import android.content.pm.ActivityInfo
import androidx.annotation.StringRes
import com.ixtenix.talkinggingerplayground.R

/**
 * arguments stays null for targets without parameters. addToBackStack is false unless a subclass
 * sets it.
 */
sealed class Destination(
    @StringRes val urlResId: Int,
    val arguments: Map<String, Any>? = null,
    val addToBackStack: Boolean = false,
) {
    /**
     * Passes 0 instead of a URL resource and has no arguments, so the target exists only in the
     * deepLink string.
     */
    class DeepLink(
        val deepLink: String,
        addToBackStack: Boolean = false,
    ) : Destination(0, addToBackStack = addToBackStack)

    /**
     * Argument-free targets are singleton objects.
     */
    object VideoGalleryShowcase : Destination(R.string.felis_navigation_jw_videogallery_showcase_url)

    class VideoGalleryPlaylist(id: String) : Destination(R.string.felis_navigation_jw_videogallery_playlist_url,
        mapOf(
            "id" to id
        )
    )

    class VideoGalleryPlayer(id: String) : Destination(R.string.felis_navigation_jw_videogallery_player_url,
        mapOf(
            "id" to id
        )
    )

    object UserSupportDialog : Destination(R.string.felis_navigation_user_support_dialog_url)

    /**
     * Every map value is a String, with isCancelable converted by toString(). Buttons left out
     * hold the DEFAULT_VALUE marker. The dialog is added to the back stack.
     */
    class ConfirmationDialog(
        title: String,
        message: String,
        positiveButton: String = DEFAULT_VALUE,
        negativeButton: String = DEFAULT_VALUE,
        isCancelable: Boolean = true,
    ) : Destination(
        R.string.felis_navigation_confirmation_dialog_url, mapOf(
            "title" to title,
            "message" to message,
            "positiveButton" to positiveButton,
            "negativeButton" to negativeButton,
            "isCancelable" to isCancelable.toString()
        ), addToBackStack = true
    )

    /**
     * Has no arguments and is added to the back stack.
     */
    object ProgressDialog : Destination(R.string.felis_navigation_progress_dialog_url, addToBackStack = true)

    object TestingTools : Destination(R.string.felis_navigation_testing_tools_url)

    /**
     * Unlike ConfirmationDialog, this class stores its Boolean and Int values as they are, not as
     * strings. By default the orientation is locked to sensor portrait.
     */
    class WebView2(
        url: String,
        sourceVendorId: String = DEFAULT_VALUE,
        lockOrientation: Boolean = true,
        addCloseButtonPadding: Boolean = false,
        orientationWhenLock: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
    ) : Destination(
        R.string.felis_navigation_web_view_url,
        mapOf(
            "url" to url,
            "sourceVendorId" to sourceVendorId,
            "lockOrientation" to lockOrientation,
            "addCloseButtonPadding" to addCloseButtonPadding,
            "orientationWhenLock" to orientationWhenLock,
        )
    )

    /**
     * The default vendor id is a fixed literal, not DEFAULT_VALUE.
     */
    class WebViewVideoGallery(
        url: String,
        sourceVendorId: String = "O7VideoGallery",
    ) : Destination(
        R.string.felis_navigation_web_view_videogallery_url,
        mapOf(
            "url" to url,
            "sourceVendorId" to sourceVendorId
        )
    )

    /**
     * JW.
     */
    class JwIap(
        videoId: String,
        playerId: String = DEFAULT_VALUE,
        iapString: String,
    ) : Destination(
        R.string.felis_navigation_jw_iap_url,
        mapOf(
            "videoId" to videoId,
            "playerId" to playerId,
            "iapString" to iapString
        )
    )

    /**
     * JW.
     */
    class JwCinema(
        videoId: String,
        playerId: String = DEFAULT_VALUE,
    ) : Destination(
        R.string.felis_navigation_jw_cinema_url,
        mapOf(
            "videoId" to videoId,
            "playerId" to playerId
        )
    )

    companion object {
        // Marker stored for arguments the caller did not supply, because the map values cannot be
        // null.
        private const val DEFAULT_VALUE: String = "Destination.DEFAULT_VALUE"
    }
}
