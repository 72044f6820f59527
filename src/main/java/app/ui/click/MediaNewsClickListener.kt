package app.ui.click

import android.content.Context
import android.view.View
import com.ixtenix.felis.ui.dialog.ConfirmationDialogFragment
import com.ixtenix.promo.news.ui.NewsVideoView
import com.ixtenix.talkinggingerplayground.R
import navigation.NavigationUtils
import java.util.Objects

/**
 * Dispatches on kind. Values 0 to 3 each expect a different target type. Any other value treats
 * target as a NewsVideoView.
 */
class MediaNewsClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(paramView: View) {
        if(kind==0) androidx.media3.ui.c_2.a(target as androidx.media3.ui.c_2, paramView)
        else if(kind==1){
            val state = target as androidx.media3.ui.c_2.g_2
            val dialog = state.`this$0`
            val adapterPosition = state.bindingAdapterPosition
            // Positions 0 and 1 pick a choice. Any other row only dismisses.
            if (adapterPosition == 0) {
                dialog.e(dialog.u, Objects.requireNonNull(dialog.N))
            } else if (adapterPosition == 1) {
                dialog.e(dialog.w, Objects.requireNonNull(dialog.N))
            } else {
                dialog.y.dismiss()
            }
        } else if (kind ==2) ClickDelegate.handleClick(target as ClickDelegate, paramView)
        else if(kind==3) {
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
