/*
 * Handles media3 player events for a NewsVideoView. Only onPlaybackStateChanged does any work;
 * every other Player.Listener callback is empty. When playback ends, it swaps the video for the
 * promo's still images on a PanoramicPromoView, marks the view completed, and stops and releases
 * the player, then clears the reference.
 */
package app.animation;

import android.view.TextureView;
import android.view.View;

import com.ixtenix.promo.news.ui.NewsVideoView;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.Metadata;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import java.util.List;
import java.util.Objects;

import app.news.VideoPlaybackListener;

public class PlayerEventListener implements Player.Listener {

    public final NewsVideoView view;

    public PlayerEventListener(final NewsVideoView view) {
        this.view = view;
    }

    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        // 3: ready, 4: ended
        if (playbackState == 3) {
            // In the ready state with nothing played yet, the only effect is a null check:
            // requireNonNull throws if no video listener is set.
            if (this.view.getPlayerCompleteRate() == 0f) {
                Objects.requireNonNull(this.view.videoListener);
            }
        } else if (playbackState == 4) {
            // The listener is used below as a PanoramicPromoView.
            VideoPlaybackListener listener = view.videoListener;
            view.getPlayerCompleteRate();
            // The cast throws for any other listener type. The images replace the video only when
            // its surface is a TextureView; with any other surface, only the cleanup below runs.
            PanoramicPromoView promoView = (PanoramicPromoView) listener;
            // Replace the finished video with the promo images
            if (promoView.videoView.getVideoSurfaceView() instanceof TextureView) {
                promoView.mainImage.setVisibility(View.VISIBLE);
                // The overlay image and close button are shown only when an overlay handler is
                // set, the same condition ImageLoadTask uses before loading the overlay.
                if (promoView.promoConfig.overlayHandler != null) {
                    promoView.secondaryImage.setVisibility(View.VISIBLE);
                    promoView.closeButton.setVisibility(View.VISIBLE);
                }
                // INVISIBLE hides the video but keeps its layout space.
                promoView.videoView.setVisibility(View.INVISIBLE);
            }
            // Marked completed on every ended state, whatever the surface type.
            view.completed = true;
            // Stop then release frees the player's resources; nulling the field makes any later
            // ended event skip this block.
            if (view.player != null) {
                view.player.stop();
                view.player.release();
                view.player = null;
            }
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(final int timelineChangeReason) {

    }

    @Override
    public void onPlayerError(PlaybackException mediaMetadata) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata x) {

    }

    @Override
    public void onIsLoadingChanged(boolean b) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int i) {

    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes mediaItem) {

    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPlayerStateChanged(boolean b, int i) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands events) {

    }

    @Override
    public void onPlayerErrorChanged(PlaybackException trackSelectionParameters) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onAudioSessionIdChanged(int i) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onIsPlayingChanged(boolean b) {

    }

    @Override
    public void onVolumeChanged(float v) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean b) {

    }

    @Override
    public void onPlayWhenReadyChanged(boolean b, int i) {

    }

    @Override
    public void onVideoSizeChanged(VideoSize mediaMetadata) {

    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks trackSelections) {

    }

    @Override
    public void onSurfaceSizeChanged(int i, int i1) {

    }

    @Override
    public void onCues(androidx.media3.common.text.CueGroup cues) {

    }

    @Override
    public void onCues(List<androidx.media3.common.text.Cue> cues) {

    }

    @Override
    public void onMetadata(Metadata metaData) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo parameter) {

    }
}
