package app.ui.click

import android.content.Context
import android.view.View
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment
import com.ixtenix.promo.news.ui.NewsVideoView
import com.ixtenix.talkinggingerplayground.R
import navigation.NavigationUtils
import java.util.Objects

/**
 * Kind 3 is the confirmation dialog's positive button (target: ConfirmationDialogFragment); any other kind is the news
 * video's sound button (target: the NewsVideoView; kind 4, the form the panoramic page builds).
 */
class MediaNewsClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(paramView: View) {
        // Kinds 0 to 2 were other clicks merged into this class: the video player library's own (they read its
        // private members; the library keeps its copy) and a ClickDelegate no file holds. Nothing builds them.
        if(kind==3) {
            val fragment = target as ConfirmationDialogFragment
            NavigationUtils.findNavigation(fragment).setResult(1)
            fragment.dismissInternal(false, false, false)
        }
        else {

            val mediaView: NewsVideoView = target as NewsVideoView
            // Sound counts as on when no preference has been saved yet.
            val soundOn = mediaView.context!!.getSharedPreferences(
                "NewsHelper.VideoNews",
                Context.MODE_PRIVATE
            ).getBoolean(
                "soundPreference", true
            )
            // Without a player the tap does nothing, and the preference and icon stay as they
            // were.
            if (mediaView.player != null) {
                // Toggles the sound. On mutes to volume 0 and saves false. Off restores volume 0.8
                // and saves true. The icon shows the new state.
                if (soundOn) {
                    mediaView.player.setVolume(0f)
                    mediaView.context!!.getSharedPreferences(
                        "NewsHelper.VideoNews",
                        Context.MODE_PRIVATE
                    ).edit().putBoolean("soundPreference", false).apply()
                    mediaView.soundButton.setImageResource(R.drawable.news_sound_off)
                } else {
                    val volume = 0.8f
                    mediaView.player.setVolume(volume)
                    mediaView.context!!.getSharedPreferences(
                        "NewsHelper.VideoNews",
                        Context.MODE_PRIVATE
                    ).edit().putBoolean("soundPreference", true).apply()
                    mediaView.soundButton.setImageResource(R.drawable.news_sound_on)
                }
            }
        }

    }
}
