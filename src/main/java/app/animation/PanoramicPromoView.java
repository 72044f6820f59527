/*
 * Drives one promo page of a news pager: a creative image, an optional video, and sideways panning
 * of the image from motion sensor readings. Image loading waits for the image handler, anchors an
 * overlay with a ConstraintSet and hands the load to ImageLoadTask on a background executor. A
 * failed load shows a bundled drawable in onImageLoaded, which also reports content changes to the
 * presenter. setupVideo builds the media3 player once, setActive resumes or pauses it and asks for
 * sensor registration, and sensor events move the image within ±maxOffset. The pager adapter's
 * previousHolder keeps one page listening to sensors at a time.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import androidx.fragment.app.FragmentActivity;

import androidx.media3.common.MediaItem;

import com.ixtenix.promo.news.ui.NewsVideoView;
import com.ixtenix.talkinggingerplayground.R;

import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import felis.services.ServiceLocator;

import app.ui.click.MediaNewsClickListener;

import news.NewsPagerAdapter;

import app.news.NewsInteractionHandler;
import app.news.PagerController;
import app.news.PromoBinder;
import app.news.PromoHandler;
import app.news.PromoTapCallback;
import app.news.PromoView;

import promo.PromoContext;

import promo.image.PromoImageHandler;

import app.compat2.ImageExecutor;

import app.provider2.LoggerHolder;

import obstructions.DisplayObstructions;
import obstructions.DisplayObstructionsProvider;

public class PanoramicPromoView implements SensorEventListener, PromoView {

    public FragmentActivity activity;
    public PromoContext analyticsContext;
    /**
     * Image X position captured when the sensor is registered; offsets are applied relative to it,
     * and unregisterSensor restores it.
     */
    public float baseX;
    public ViewGroup container;
    /**
     * One-element holder for the loaded bitmap; release recycles whatever it holds.
     */
    public final Bitmap[] bitmaps = new Bitmap[1];
    /** The same holder under the name the image load task uses. */
    public final Bitmap[] bitmapHolder = bitmaps;

    public AppCompatButton closeButton;
    public boolean enabled;
    public GestureDetector gestureDetector;
    public ImageView mainImage;
    /**
     * Bound for offsetX in either direction, so offsetX stays within [-maxOffset, maxOffset].
     */
    public float maxOffset;
    /**
     * Current sideways shift of the main image from baseX, reset to 0 on each sensor registration.
     */
    public float offsetX;
    public PagerController parentController;
    /**
     * Chooses the fallback drawable and decides whether a portrait fallback gets width scaling.
     */
    public boolean landscape;

    /**
     * Set once stopVideo(true) runs; from then on setActive(true) no longer restarts playback.
     */
    public boolean playbackStopped;

    public ImageView secondaryImage;

    /**
     * Previous sensor event time in nanoseconds; 0 means there was no earlier event, so the next
     * event only records its time.
     */
    public float lastTimestamp;

    /**
     * True between a successful registerSensor and the next unregisterSensor; events arriving
     * while it is false are ignored.
     */
    public boolean sensorActive;

    public SensorManager sensorManager;

    public NewsInteractionHandler presenter;

    public PromoHandler promoConfig;
    /**
     * Set by setActive(true); registerSensor does nothing until it is true, and nothing in this
     * class clears it.
     */
    public boolean resumed;

    /**
     * Read from a string resource when a portrait fallback is shown in landscape; scaled marks
     * that it applies.
     */
    public float scaleFactor = 1.F;
    public boolean scaled;

    /**
     * Set after a confirmed single tap has been passed to tapHandler.
     */
    public boolean tapped;

    public PromoTapCallback tapHandler;

    public ProgressBar progressBar;

    public int state = 0;
    /**
     * Chosen on the first registration from the device's gyroscope feature; when false the
     * accelerometer is used.
     */
    public boolean useGyroscope;

    public NewsVideoView videoView;

    /** A page scroll asked for while the app was in the background, done on resume. */
    public boolean pendingScroll;

    /**
     * Stores collaborators only: views, the gesture detector and parentController are not set here
     * and must be assigned before the view methods run. enabled is copied once from the creative
     * data, so later changes to it are not seen.
     */
    public PanoramicPromoView(FragmentActivity activity, NewsInteractionHandler newsInteractionHandler, PromoContext analyticsContext, PromoHandler promoItem, PromoTapCallback tapCallback) {
        this.activity = activity;
        this.presenter = newsInteractionHandler;

        this.analyticsContext = analyticsContext;
        this.promoConfig = promoItem;
        this.tapHandler = tapCallback;
        this.enabled = promoItem.creativeData.enabled;
    }

    /**
     * true fits the whole image inside the view; false fills the view and crops the overflow.
     */
    public void applyScaleType(boolean z) {
        if (z) {
            this.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            this.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    // polls every 500 ms until the image handler is prepared
    public final void loadImageWhenReady(ImageView imageView, PromoImageHandler imageHandler, boolean loaded) {
        // Retries are posted to the main looper, so a deferred load runs on the UI thread; a
        // handler that is ready already is loaded at once on the calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        if (!imageHandler.ready) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!imageHandler.ready) {
                        handler.postDelayed(this, 500L);
                    } else {
                        // Once ready is true, the load goes through loadImage, which checks
                        // readiness again through isReady().
                        PanoramicPromoView.this.loadImage(imageView, imageHandler, loaded);
                    }
                }
            }, 500L);
        } else {
            loadImage(imageView, imageHandler, loaded);
        }
    }

    /** Loads the image once its handler is prepared (the load task's name for the overlay image). */
    public final void waitAndShowImage(ImageView imageView, PromoImageHandler imageHandler, boolean loaded) {
        loadImageWhenReady(imageView, imageHandler, loaded);
    }

    /** The image could not be loaded: the fallback creative is shown (see {@link #onImageLoaded}). */
    public final void showPromo(ImageView imageView, boolean loaded) {
        onImageLoaded(imageView, loaded);
    }

    /**
     * If isReady() is false the fallback path in onImageLoaded runs at once. Otherwise an overlay
     * (loaded true) is first anchored in the container, then the load is handed to ImageLoadTask,
     * so this method returns before the image is set.
     */
    public final void loadImage(ImageView imageView, PromoImageHandler imageHandler, boolean loaded) {
        if (!imageHandler.isReady()) {
            onImageLoaded(imageView, loaded);
        } else {
            if (loaded) {
                ConstraintSet constraintSet = new ConstraintSet();
                // The image wraps its width (-2, WRAP_CONTENT) and takes its height from its
                // constraints (0, MATCH_CONSTRAINT).
                constraintSet.constrainWidth(imageView.getId(), -2);
                constraintSet.constrainHeight(imageView.getId(), 0);
                // anchor the image to the parent depending on the promo's alignment
                int ordinal = this.promoConfig.creativeData.overlayImagePosition.ordinal();
                // ConstraintSet sides 1 to 4 are left, right, top and bottom, and 0 is the parent.
                // Ordinal 1 pins all four sides, centring the image; ordinal 2 pins left, right
                // and bottom; any other ordinal pins left, right and top.
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        constraintSet.connect(imageView.getId(), 1, 0, 1);
                        constraintSet.connect(imageView.getId(), 2, 0, 2);
                        constraintSet.connect(imageView.getId(), 3, 0, 3);
                    } else {
                        constraintSet.connect(imageView.getId(), 1, 0, 1);
                        constraintSet.connect(imageView.getId(), 2, 0, 2);
                        constraintSet.connect(imageView.getId(), 4, 0, 4);
                    }
                } else {
                    constraintSet.connect(imageView.getId(), 1, 0, 1);
                    constraintSet.connect(imageView.getId(), 2, 0, 2);
                    constraintSet.connect(imageView.getId(), 3, 0, 3);
                    constraintSet.connect(imageView.getId(), 4, 0, 4);
                }
                // Requires container to be a ConstraintLayout, otherwise the cast throws
                // ClassCastException.
                constraintSet.applyTo((ConstraintLayout) this.container);
            }
            ImageExecutor.background.execute(new ImageLoadTask(this, imageHandler, loaded, imageView));
        }
    }

    /** Releases the page's views and bitmap (the pager's name for {@link #release()}). */
    public void releaseResources() {
        release();
    }

    /** Sets up the video player of the page (the pager's name for {@link #setupVideo()}). */
    public void initVideoPlayer() {
        setupVideo();
    }

    /**
     * Shows or hides the pager's arrows around this page (the orientation differs from the one the
     * activity is declared for, or the news data asks for them).
     */
    public void setArrowsEnabled(boolean enabled) {
        setArrowsVisible(enabled);
    }

    public void setArrowsVisible(boolean visible) {
        // Arrows change only when the pager is a NewsPagerAdapter whose viewCache is a
        // NewsPromoController; in any other case the call does nothing.
        if (this.parentController instanceof NewsPagerAdapter) {
            PromoBinder binder = ((NewsPagerAdapter) this.parentController).viewCache;
            if (binder instanceof NewsPromoController) {
                // GONE removes the arrows from the layout instead of leaving empty space.
                int visibility = visible ? View.VISIBLE : View.GONE;
                ((NewsPromoController) binder).arrowLeftButton.setVisibility(visibility);
                ((NewsPromoController) binder).arrowRightButton.setVisibility(visibility);
            }
        }
    }

    public void release() {
        // Views are emptied and drawables cleared before recycle(), so no image view is left
        // drawing the recycled bitmap.
        this.container.removeAllViews();
        this.mainImage.setImageDrawable(null);
        this.secondaryImage.setImageDrawable(null);
        this.closeButton.setBackgroundDrawable(null);
        if (this.bitmaps[0] != null) {
            this.bitmaps[0].recycle();
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public final void setupVideo() {
        // The player view is looked up on every call, so videoView is set even when no video is
        // shown; setActive relies on it being non-null.
        this.videoView = this.container.findViewById(R.id.player_view);
        // Video is used only when the creative has a URL and its video handler is ready; otherwise
        // the main image stays as it is.
        if (this.promoConfig.creativeData.videoUrl != null && this.promoConfig.videoHandler.isReady()) {
            this.videoView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the image's layout space while the video covers it.
            this.mainImage.setVisibility(View.INVISIBLE);
            NewsVideoView newsVideoView = this.videoView;
            FragmentActivity hostActivity = this.activity;
            PromoImageHandler imageHandler = this.promoConfig.videoHandler;
            MediaItem.LocalConfiguration localConfiguration = null;
            // The URL that is played is the video handler's url, while creativeData.videoUrl only
            // decides whether video is tried.
            newsVideoView.videoUrl = imageHandler != null ? imageHandler.url : null;
            newsVideoView.videoListener = this;
            // The player is built once per NewsVideoView; later calls update videoUrl and
            // videoListener but keep the media source already prepared.
            if (newsVideoView.player == null) {
                Objects.requireNonNull(LoggerHolder.getLoggerInstance());
                newsVideoView.preferences = newsVideoView.getContext().getSharedPreferences("NewsHelper.VideoNews", Context.MODE_PRIVATE);
                newsVideoView.setKeepContentOnPlayerReset(true);
                newsVideoView.soundButton = newsVideoView.findViewById(R.id.news_image_sound);
                Context context = newsVideoView.getContext();
                ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
                newsVideoView.player = builder.build();
                // Sound defaults to on when the preference was never saved; off shows the off icon
                // and mutes by setting volume 0.
                if (newsVideoView.preferences.getBoolean("soundPreference", true)) {
                    newsVideoView.soundButton.setImageResource(R.drawable.news_sound_on);
                } else {
                    newsVideoView.soundButton.setImageResource(R.drawable.news_sound_off);
                    newsVideoView.player.setVolume(0.0F);
                }
                newsVideoView.player.addListener(new PlayerEventListener(newsVideoView));
                newsVideoView.soundButton.setOnClickListener(new MediaNewsClickListener(newsVideoView, 4));
                newsVideoView.setPlayer(newsVideoView.player);
                newsVideoView.setControllerShowTimeoutMs(0);
                // keep the sound button below any top display obstruction
                int topInset = DisplayObstructionsProvider.get(hostActivity).getSafeAreaState().getValue().getTop();
                if (topInset > 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) newsVideoView.soundButton.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, topInset, layoutParams.rightMargin,
                            layoutParams.bottomMargin);
                    newsVideoView.soundButton.setLayoutParams(layoutParams);
                }
                Uri uri = Uri.parse(newsVideoView.videoUrl);
                Context dataSourceContext = newsVideoView.getContext();
                Context versionContext = newsVideoView.getContext();
                // versionName stays "?" if the package lookup fails, so the user agent is still
                // built.
                String versionName = "?";
                try {
                    String packageName = versionContext.getPackageName();
                    versionName = versionContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                String userAgent = "videoNewsPlayer/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                        + ") AndroidXMedia3/1.1.1";
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(dataSourceContext, userAgent);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                MediaItem mediaItem = MediaItem.fromUri(uri);
                localConfiguration = mediaItem.localConfiguration;
                Objects.requireNonNull(localConfiguration);
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(mediaItem);
                // true resets the player's position to the start of the new source; prepare then
                // starts buffering it.
                newsVideoView.player.setMediaSource(mediaSource, true);
                newsVideoView.player.prepare();
            }
            // Touches on the video are fed to gestureDetector and consumed; gestureDetector must
            // be non-null by the time a touch arrives.
            this.videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    PanoramicPromoView.this.gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    public void unregisterSensor() {
        // Guarded by sensorActive, so repeated calls do nothing.
        if (this.sensorActive) {
            this.sensorActive = false;
            SensorManager sensorManager = this.sensorManager;
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            // Puts the image back at the X it had when registered, undoing any sensor offset.
            this.mainImage.setX(this.baseX);
        }
    }

    /**
     * true marks playback stopped and, when the player draws into a TextureView, brings back the
     * image, the close button and, if an overlay exists, the secondary image. false only pauses.
     */
    public void stopVideo(boolean showImage) {
        NewsVideoView newsVideoView = this.videoView;
        if (newsVideoView != null) {
            if (showImage) {
                this.playbackStopped = true;
                View surface = newsVideoView.getVideoSurfaceView();
                if (surface instanceof TextureView) {
                    this.mainImage.setVisibility(View.VISIBLE);
                    this.closeButton.setVisibility(View.VISIBLE);
                    if (this.promoConfig.overlayHandler != null) {
                        this.secondaryImage.setVisibility(View.VISIBLE);
                    }
                    this.videoView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Pausing alone leaves playbackStopped false, so the next setActive(true) resumes
                // playback.
                newsVideoView.setPlayWhenReady(false);
            }
        }
    }

    // turns the sensor rate into a horizontal offset of the image, clamped to maxOffset
    public final void applyRotation(float rate, long timestamp, float threshold) {
        float newOffset;
        // Nothing moves on the first event (lastTimestamp 0) or when |rate| is at or below
        // threshold; the timestamp is still recorded below.
        if (this.lastTimestamp != 0.0F && Math.abs(rate) > threshold) {
            // Elapsed nanoseconds × 1e-9 gives seconds, × rate gives radians for gyroscope rates,
            // × 180/π gives degrees, × 7.5 scales to the offset. E.g. 16 000 000 ns at rate 0.5:
            // 0.016 × 0.5 = 0.008 rad ≈ 0.458°, × 7.5 ≈ 3.44.
            float delta = (float) ((timestamp - this.lastTimestamp) * 1.0E-9F * rate * 7.5d * 180.0d / 3.141592653589793d);
            // Clamped to ±maxOffset: with maxOffset 100, offsetX 98 and delta 5 the offset becomes
            // 100, not 103.
            if (this.offsetX + delta > this.maxOffset) {
                newOffset = this.maxOffset;
            } else if (this.offsetX + delta < (-this.maxOffset)) {
                newOffset = -this.maxOffset;
            } else {
                newOffset = this.offsetX + delta;
            }
            this.offsetX = newOffset;
            ImageView imageView = this.mainImage;
            if (imageView != null) {
                imageView.setX(this.baseX + this.offsetX);
            }
        }
        // Recorded for every event, including ones too small to move the image, so the next delta
        // covers only the last interval.
        this.lastTimestamp = (float) timestamp;
    }

    /**
     * With loaded false a bundled default creative replaces the failed image. In both cases the
     * presenter is told of a content change on the first result for a creative, and again later
     * only when the result differs from that first one.
     */
    public final void onImageLoaded(ImageView imageView, boolean loaded) {
        if (!loaded) {
            FragmentActivity hostActivity = this.activity;
            if (hostActivity != null) {
                // The _l drawable is used only when the resource flag is true and the page is not
                // landscape.
                int resId = hostActivity.getResources().getBoolean(R.bool.selsaNixLandscapeMark) && !this.landscape ? R.drawable.default_promo_creative_l : R.drawable.default_promo_creative;
                BitmapDrawable bitmapDrawable = (BitmapDrawable) androidx.core.content.ContextCompat.getDrawable(this.activity, resId);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // A portrait fallback in landscape gets wrap-content width (-2) and a scale factor
                // from resources; scaled then triggers WidthUpdateTask below.
                if (this.landscape && bitmap.getWidth() < bitmap.getHeight()) {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imageView.getLayoutParams());
                    layoutParams.width = -2;
                    imageView.setLayoutParams(layoutParams);
                    this.scaleFactor = Float.parseFloat(this.activity.getString(R.string.selsaNixLandscapeScaleFactor));
                    this.scaled = true;
                }
                applyBitmap(imageView, bitmapDrawable.getBitmap());
            }
            // The fallback creative has no close button, and a failure while clearing the
            // secondary image is swallowed.
            this.closeButton.setVisibility(View.GONE);
            try {
                this.secondaryImage.setImageBitmap(null);
            } catch (Throwable th) {
                Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            }
            if (this.scaled) {
                // Posted instead of run inline, so the width update happens in a later main-thread
                // pass, after this call returns.
                new Handler(Looper.getMainLooper()).post(new WidthUpdateTask(this, this));
            }
        }
        boolean stateChanged = true;
        String promoId = this.promoConfig.creativeData.creativeId;
        // flagCache is static, shared by all pages, and keeps the first result per creativeId
        // without overwriting it: the first call notifies, a later call with the same result is
        // silent, and a later call with the other result notifies every time.
        if (NewsPromoController.flagCache.get(promoId) == null) {
            NewsPromoController.flagCache.put(promoId, loaded);
        } else if (NewsPromoController.flagCache.get(promoId).booleanValue() == loaded) {
            stateChanged = false;
        }
        if (stateChanged) {
            NewsInteractionHandler handler = this.presenter;
            PromoContext context = this.analyticsContext;
            PromoHandler config = this.promoConfig;
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            // The presenter is told of the change first, then its manager refreshes the same
            // context.
            handler.handleContentChanged(context, config);
            handler.manager.refresh(context);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * When a ready video exists the image gets its bitmap but stays INVISIBLE so the video shows;
     * the progress bar is hidden in all cases.
     */
    public final void applyBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        PromoImageHandler imageHandler = this.promoConfig.videoHandler;
        if (imageHandler != null && imageHandler.isReady()) {
            imageView.setVisibility(View.INVISIBLE);
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * true marks the page resumed, tries sensor registration, reports the show and resumes video
     * unless stopVideo(true) ran. false only pauses video, leaving the sensor registered and
     * resumed set. Both paths need videoView, which setupVideo assigns.
     */
    public void setActive(boolean isActive) {
        if (isActive) {
            this.resumed = true;
            registerSensor();
            this.presenter.handleShow(this.analyticsContext, this.promoConfig);
            if (!this.playbackStopped) {
                this.videoView.setPlayWhenReady(true);
            }
        } else {
            this.videoView.setPlayWhenReady(false);
        }
    }

    public final void registerSensor() {
        SensorManager sensorManager;
        if (this.enabled && this.resumed) {
            // Only an image tagged "panoramic" moves with the sensor; any other image drops an
            // earlier registration and stops here.
            if (this.mainImage.getTag() != "panoramic") {
                unregisterSensor();
                return;
            }
            // Unregistering first avoids a second listener registration and restores the image X
            // before baseX is read below.
            unregisterSensor();
            // The manager and the gyroscope or accelerometer choice are looked up once; later
            // registrations reuse them.
            if (this.sensorManager == null) {
                sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
                this.sensorManager = sensorManager;
                if (sensorManager == null) {
                    return;
                }
                this.useGyroscope = ServiceLocator.getEnvironmentInfo().getDeviceInfo().hasFeature("gyroscope");
                // With neither feature there is no registration and sensorActive stays false.
                if (!this.useGyroscope && !ServiceLocator.getEnvironmentInfo().getDeviceInfo().hasFeature("accelerometer")) {
                    return;
                }
            }
            if (this.useGyroscope) {
                SensorManager gyroscopeManager = this.sensorManager;
                // Sensor type 4 (gyroscope) at delay 0, the fastest rate; the other branch uses
                // type 1 (accelerometer) at delay 1, the game rate.
                gyroscopeManager.registerListener(this, gyroscopeManager.getDefaultSensor(4), 0);
            } else {
                SensorManager accelerometerManager = this.sensorManager;
                accelerometerManager.registerListener(this, accelerometerManager.getDefaultSensor(1), 1);
            }
            // Read after unregisterSensor reset X, so baseX is the image's rest position.
            this.baseX = this.mainImage.getX();
            this.offsetX = 0.0F;
            this.lastTimestamp = 0.0F;
            PagerController pagerController = this.parentController;
            if (pagerController != null) {
                // Assumes the controller is a NewsPagerAdapter; any other PagerController type
                // throws ClassCastException.
                NewsPagerAdapter pagerAdapter = (NewsPagerAdapter) pagerController;
                PanoramicPromoView previous = pagerAdapter.previousHolder;
                // The page that listened before is unregistered and this page takes its place, so
                // sensor events move only this page's image.
                if (!(previous == null || previous == this)) {
                    previous.unregisterSensor();
                }
                pagerAdapter.previousHolder = this;
                PromoBinder binder = pagerAdapter.viewCache;
                // viewCache is cast to NewsPromoController to bind this page's state.
                if (binder != null) {
                    ((NewsPromoController) binder).bindState(this);
                }
            }
            // Set last, so events are handled only after baseX and the offset have been reset.
            this.sensorActive = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events still arriving after unregistering are ignored.
        if (this.sensorActive) {
            // The gyroscope path uses the rotation rate in values[1] with threshold 0.005; the
            // accelerometer path uses values[0] with the larger threshold 0.25.
            if (this.useGyroscope && event.sensor.getType() == 4) {
                applyRotation(event.values[1], event.timestamp, 0.005F);
            } else if (event.sensor.getType() == 1) {
                applyRotation(event.values[0], event.timestamp, 0.25F);
            }
        }
    }

    /**
     * Confirmed single taps go to tapHandler, a visible and ready video is paused, and tapped
     * records that the tap was handled. The tap counts as consumed even when no handler is set.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PromoTapCallback callback = PanoramicPromoView.this.tapHandler;
            if (callback != null) {
                callback.onTap(PanoramicPromoView.this.presenter, PanoramicPromoView.this.analyticsContext, PanoramicPromoView.this.promoConfig);
                if (PanoramicPromoView.this.videoView != null) {
                    PromoImageHandler imageHandler = PanoramicPromoView.this.promoConfig.videoHandler;
                    if (imageHandler != null && imageHandler.isReady() && PanoramicPromoView.this.videoView.getVisibility() == View.VISIBLE) {
                        PanoramicPromoView.this.videoView.setPlayWhenReady(false);
                    }
                }
                PanoramicPromoView.this.tapped = true;
            }
            return true;
        }
    }
}
