package app.animation;

import android.view.TextureView;
import android.view.View;

import com.ixtenix.promo.news.ui.NewsVideoView;

import i1.b0_2;
import i1.f0_2;
import i1.g0_2;
import i1.h0_2;
import i1.n0_2;
import i1.n_2;
import i1.q0_2;
import i1.r0_2;
import i1.t0_2;
import i1.x_2;
import i1.z_2;

import java.util.List;
import java.util.Objects;

import app.news.VideoPlaybackListener;

/**
 * Player callbacks for a news video; only playback state changes are handled, and every other
 * event is ignored.
 */
public class PlayerEventListener implements h0_2.d_2 {

    public final NewsVideoView view;

    public PlayerEventListener(final NewsVideoView view) {
        this.view = view;
    }

    @Override
    public void Q(final int playbackState) {
        // 3: ready, 4: ended
        if (playbackState == 3) {
            // Only checks that a listener exists at the start of playback; a null listener throws
            // here.
            if (this.view.getPlayerCompleteRate() == 0f) {
                Objects.requireNonNull(this.view.videoListener);
            }
        } else if (playbackState == 4) {
            VideoPlaybackListener listener = view.videoListener;
            view.getPlayerCompleteRate();
            // Assumes the video listener is always a PanoramicPromoView; any other listener fails
            // this cast.
            PanoramicPromoView promoView = (PanoramicPromoView) listener;
            // Replace the finished video with the promo images
            if (promoView.videoView.getVideoSurfaceView() instanceof TextureView) {
                promoView.mainImage.setVisibility(View.VISIBLE);
                // The close button is shown with the secondary image; without one, its visibility
                // is left unchanged.
                if (promoView.promoConfig.secondaryImage != null) {
                    promoView.secondaryImage.setVisibility(View.VISIBLE);
                    promoView.closeButton.setVisibility(View.VISIBLE);
                }
                promoView.videoView.setVisibility(View.INVISIBLE);
            }
            // Marked completed before release so the view treats this video as played through.
            view.completed = true;
            // Stop, release, then null out so the player is not released twice and is not used
            // after release.
            if (view.player != null) {
                view.player.stop();
                view.player.release();
                view.player = null;
            }
        }
    }

    @Override
    public void z(final int timelineChangeReason) {

    }

    @Override
    public void O(f0_2 mediaMetadata) {

    }

    @Override
    public void f0() {

    }

    @Override
    public void D(z_2 x) {

    }

    @Override
    public void H(boolean b) {

    }

    @Override
    public void J(n0_2 timeline, int i) {

    }

    @Override
    public void K(n_2 mediaItem) {

    }

    @Override
    public void T(h0_2 player, h0_2.c_2 events) {

    }

    @Override
    public void V(boolean b) {

    }

    @Override
    public void a0(boolean b, int i) {

    }

    @Override
    public void l(boolean b) {

    }

    @Override
    public void L(h0_2.b_2 events) {

    }

    @Override
    public void j0(f0_2 trackSelectionParameters) {

    }

    @Override
    public void P(g0_2 playbackParameters) {

    }

    @Override
    public void e0(int i) {

    }

    @Override
    public void M(h0_2.e_2 oldPosition, h0_2.e_2 newPosition, int i) {

    }

    @Override
    public void x(int repeatMode) {

    }

    @Override
    public void y(boolean b) {

    }

    @Override
    public void N(float v) {

    }

    @Override
    public void n0(boolean b) {

    }

    @Override
    public void h0(boolean b, int i) {

    }

    @Override
    public void b0(r0_2 mediaMetadata) {

    }

    @Override
    public void g0(x_2 mediaItem, int reason) {

    }

    @Override
    public void m0(q0_2 trackSelections) {

    }

    @Override
    public void l0(int i, int i1) {

    }

    @Override
    public void c(k1.b_2 cues) {

    }

    @Override
    public void n(List cues) {

    }

    @Override
    public void p(t0_2 metaData) {

    }

    @Override
    public void d(b0_2 parameter) {

    }
}
