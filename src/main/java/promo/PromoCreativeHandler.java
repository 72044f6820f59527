/*
 * Tracks the loading of one promo creative's background image plus an optional overlay image and
 * video, each through a PromoImageHandler from CreativeLoader, and merges their callbacks into one
 * caller Callback. load resets the shared state and starts the video, background and overlay in
 * that order. Every resource callback goes to notifyReady, notifyDone, dispatchResult or
 * dispatchError. Those methods share backgroundReady, overlayReady and failure under the handler's
 * lock: the first resource to finish only records its outcome, and each later completion forwards
 * a combined result. With only a background, every event is forwarded directly.
 */
package promo;

import app.feedback.Callback;

import promo.image.PromoImageHandler;

import java.util.Objects;

import loader.CreativeLoader;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import app.provider2.LoggerHolder;

import util.StreamUtils;

public class PromoCreativeHandler {
    public static final Marker LOG_MARKER = MarkerFactory.getMarker("PromoCreativeHandler");
    public PromoCreativeData creativeData;
    public Exception failure;
    public PromoImageHandler backgroundHandler = null;
    public PromoImageHandler overlayHandler = null;
    public PromoImageHandler videoHandler = null;
    public boolean started = false;
    public boolean ended = false;
    public boolean backgroundReady = false;
    public boolean overlayReady = false;

    /**
     * The background handler is always created. An overlay handler is created only for an overlay
     * URL that StreamUtils.isNotEmpty accepts, and a video handler for any non-null video URL,
     * even an empty one.
     */
    public PromoCreativeHandler(PromoCreativeData data, CreativeLoader cache, String randomString) {
        this.creativeData = Objects.requireNonNull(data, "data must not be null");
        this.backgroundHandler = cache.getHandler(data.backgroundImageUrl, randomString);
        if (StreamUtils.isNotEmpty(data.overlayImageUrl)) {
            this.overlayHandler = cache.getHandler(data.overlayImageUrl, randomString);
        }
        if (this.creativeData.videoUrl != null) {
            this.videoHandler = cache.getHandler(data.videoUrl, randomString);
        }
    }

    public boolean hasOverlay() {
        return this.overlayHandler != null;
    }

    public boolean hasVideo() {
        return this.videoHandler != null;
    }

    /**
     * True only when the background and each present overlay and video report isReady; an absent
     * resource counts as ready.
     */
    public boolean isReady() {
        synchronized (this) {
            if (!this.backgroundHandler.isReady()) {
                return false;
            }
            return (!hasVideo() || this.videoHandler.isReady()) && (!hasOverlay() || this.overlayHandler.isReady());
        }
    }

    /**
     * Same shape as isReady, but reads each handler's ready field instead of calling isReady.
     */
    public boolean isFailed() {
        synchronized (this) {
            if (!this.backgroundHandler.ready) {
                return false;
            }
            return (!hasVideo() || this.videoHandler.ready) && (!hasOverlay() || this.overlayHandler.ready);
        }
    }

    /**
     * Returns false when already ready. Otherwise it returns true whenever ignoreFail is set, and
     * else true only if isFailed is false and started is still false. The nested isReady and
     * isFailed calls re-enter this object's lock, which Java allows.
     */
    public boolean canStart(boolean ignoreFail) {
        synchronized (this) {
            boolean z = true;
            if (isReady()) {
                return false;
            }
            if (ignoreFail) {
                return true;
            }
            if (isFailed()) {
                return false;
            }
            if (this.started) {
                z = false;
            }
            return z;
        }
    }

    /**
     * Clears the shared outcome flags first, so the first completion of this run is recorded
     * rather than forwarded.
     */
    public void load(final Callback callback, boolean ignoreFailed) {
        this.started = true;
        this.ended = false;
        this.backgroundReady = false;
        this.overlayReady = false;
        this.failure = null;
        // Each callback maps onStarted to notifyReady, onSuccess to dispatchResult, onCancelled to
        // notifyDone and onError to dispatchError; the video and overlay callbacks do the same.
        Callback backgroundCallback = new Callback<byte[]>() {
            @Override
            public void onStarted() {
                LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Background image loading started: {}, overlay period: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.backgroundImageUrl, PromoCreativeHandler.this.creativeData.videoUrl);
                PromoCreativeHandler.this.notifyReady(callback);
            }

            @Override
            public void onSuccess(byte[] result) {
                LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Background image ready", PromoCreativeHandler.this.creativeData.creativeId);
                PromoCreativeHandler.dispatchResult(PromoCreativeHandler.this, callback);
            }

            @Override
            public void onCancelled() {
                LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of background image was cancelled: {}, overlay period: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.backgroundImageUrl, PromoCreativeHandler.this.creativeData.videoUrl);
                PromoCreativeHandler.this.notifyDone(callback);
            }

            @Override
            public void onError(Exception e) {
                LoggerHolder.getLoggerInstance().error(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of background image failed: {}, overlay period: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.backgroundImageUrl, PromoCreativeHandler.this.creativeData.videoUrl);
                PromoCreativeHandler.dispatchError(PromoCreativeHandler.this, callback, e);
            }
        };
        if (hasVideo()) {
            Callback videoCallback = new Callback<byte[]>() {
                @Override
                public void onStarted() {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Video loading started: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.videoUrl);
                    PromoCreativeHandler.this.notifyReady(callback);
                }

                @Override
                public void onSuccess(byte[] result) {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Video ready", PromoCreativeHandler.this.creativeData.creativeId);
                    PromoCreativeHandler.dispatchResult(PromoCreativeHandler.this, callback);
                }

                @Override
                public void onCancelled() {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of video was cancelled: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.videoUrl);
                    PromoCreativeHandler.this.notifyDone(callback);
                }

                @Override
                public void onError(Exception e) {
                    LoggerHolder.getLoggerInstance().error(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of video failed: {}", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.videoUrl);
                    PromoCreativeHandler.dispatchError(PromoCreativeHandler.this, callback, e);
                }
            };
            this.videoHandler.prepare(videoCallback, ignoreFailed);
        }
        this.backgroundHandler.prepare(backgroundCallback, ignoreFailed);
        if (hasOverlay()) {
            Callback overlayCallback = new Callback<byte[]>() {
                @Override
                public void onStarted() {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Overlay image loading started: {} ", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.overlayImageUrl);
                    PromoCreativeHandler.this.notifyReady(callback);
                }

                @Override
                public void onSuccess(byte[] result) {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Overlay image ready", PromoCreativeHandler.this.creativeData.creativeId);
                    PromoCreativeHandler.dispatchResult(PromoCreativeHandler.this, callback);
                }

                @Override
                public void onCancelled() {
                    LoggerHolder.getLoggerInstance().debug(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of overlay image was cancelled: {} ", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.overlayImageUrl);
                    PromoCreativeHandler.this.notifyDone(callback);
                }

                @Override
                public void onError(Exception e) {
                    LoggerHolder.getLoggerInstance().error(PromoCreativeHandler.LOG_MARKER, "[{}] Loading of overlay image failed: {} ", PromoCreativeHandler.this.creativeData.creativeId, PromoCreativeHandler.this.creativeData.overlayImageUrl);
                    PromoCreativeHandler.dispatchError(PromoCreativeHandler.this, callback, e);
                }
            };
            this.overlayHandler.prepare(overlayCallback, ignoreFailed);
        }
    }

    public void notifyReady(Callback callback) {
        if (callback == null) {
            return;
        }
        // Without an overlay every start event is forwarded, so a video plus background can report
        // onStarted twice. With an overlay, the ended flag lets only the first start through until
        // load clears it.
        if (!hasOverlay()) {
            callback.onStarted();
            return;
        }
        synchronized (this) {
            if (this.ended) {
                return;
            }
            this.ended = true;
        }
        callback.onStarted();
    }

    public void notifyDone(Callback callback) {
        if (callback == null) {
            return;
        }
        // With neither an overlay nor a video, the background is the only resource, so its
        // cancellation goes straight to the caller.
        if (!hasOverlay() && !hasVideo()) {
            callback.onCancelled();
            return;
        }
        synchronized (this) {
            // If no resource has finished yet, this cancellation is recorded in backgroundReady,
            // whichever resource it came from, and nothing is forwarded.
            if (!this.backgroundReady && !this.overlayReady && this.failure == null) {
                this.backgroundReady = true;
                return;
            }
        }
        Exception failure = this.failure;
        if (failure != null) {
            callback.onError(failure);
        } else {
            callback.onCancelled();
        }
    }

    /**
     * Example with a background and an overlay: the background succeeds first and only sets
     * overlayReady. When the overlay then succeeds, backgroundReady is false and failure is null,
     * so onSuccess(null) is sent. Had the first finisher been cancelled, backgroundReady would be
     * true and the second success would send onCancelled instead.
     */
    public static void dispatchResult(PromoCreativeHandler handler, Callback callback) {
        if (callback == null) {
            return;
        }
        if (!handler.hasOverlay() && !handler.hasVideo()) {
            callback.onSuccess(null);
            return;
        }
        boolean backgroundReady;
        synchronized (handler) {
            // backgroundReady is read under the lock into a local, so the choice below uses the
            // value seen at that moment.
            backgroundReady = handler.backgroundReady;
            if (!backgroundReady && !handler.overlayReady && handler.failure == null) {
                handler.overlayReady = true;
                return;
            }
        }
        Exception failure = handler.failure;
        // The forwarded outcome takes a stored failure first, then an earlier cancellation, then
        // success.
        if (failure != null) {
            callback.onError(failure);
        } else if (backgroundReady) {
            callback.onCancelled();
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * An error that arrives while no resource has finished is stored in failure. Every later
     * completion then reports it, so the first error is the one the caller sees.
     */
    public static void dispatchError(PromoCreativeHandler handler, Callback callback, Exception e) {
        if (callback == null) {
            return;
        }
        if (!handler.hasOverlay() && !handler.hasVideo()) {
            callback.onError(e);
            return;
        }
        synchronized (handler) {
            if (!handler.backgroundReady && !handler.overlayReady && handler.failure == null) {
                handler.failure = e;
                return;
            }
        }
        Exception failure = handler.failure;
        // Falls back to e only when no failure was stored, which happens when the first finisher
        // succeeded or was cancelled.
        callback.onError(failure != null ? failure : e);
    }

    @Override
    public String toString() {
        // Includes creativeData's own toString, which fails when its timestamp is null.
        return String.format("[PromoCreativeHandler: CreativeData=%s, ShouldUseOverlayImage=%b]", this.creativeData, Boolean.valueOf(hasOverlay()));
    }
}
