/*
 * Coordinates loading of one image URL. getCache maps the URL to a pooled PromoImageCache. prepare
 * either starts a download on the network executor or queues the caller's callback, and complete
 * stores the bytes and notifies the direct callback plus every queued one. The preparing and ready
 * flags, guarded by the instance lock, stop a second prepare from starting a download while one
 * runs; setData clears preparing and sets ready on every outcome, including failures that store
 * null.
 */
package promo.image;

import android.os.Looper;

import task.HandlerRunnable;

import app.compat2.ImageExecutor;

import cache.CachePool;

import app.feedback.Callback;

import app.feedback.MainThreadCallback;

import app.provider2.LoggerHolder;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Handler for CreativeImages.
 */
public class PromoImageHandler {

    public static final Marker LOG_MARKER = MarkerFactory.getMarker("PromoCreativeImageHandler");

    public final CachePool cachePool;
    public final String cacheDirPath;
    public final String url;
    /**
     * Holds callbacks queued by skipped prepare calls; it is guarded by its own monitor and
     * drained by complete.
     */
    public final List<Callback<byte[]>> callbacks = new ArrayList<Callback<byte[]>>();

    public PromoImageCache cache;
    public PromoImageSource source;
    public byte[] data;
    public volatile boolean preparing;
    public volatile boolean ready;

    public PromoImageHandler(CachePool cachePool, String cacheDirPath, String url) {

        Objects.requireNonNull(cachePool, "cachePool must not be null");
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(cacheDirPath, "cacheDirPath must not be empty");
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(url, "url must not be empty");

        this.cachePool = cachePool;
        this.cacheDirPath = cacheDirPath;
        this.url = url;
    }// end PromoImageHandler

    public PromoImageCache getCache() {
        if(this.cache == null) {
            String hashedUrl = "";
            try {
                String url = this.url;
                // The file name is the lowercase hex SHA-1 of the URL's UTF-8 bytes: 20 digest
                // bytes give 40 characters.
                byte[] urlBytes = url.getBytes("UTF-8");
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] hash = md.digest(urlBytes);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < hash.length; i++) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a
                    // single digit gets a leading zero, so 0x0A becomes "0a".
                    String hex = Integer.toHexString(0xFF & hash[i]);
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                hashedUrl = sb.toString();
            } catch (Exception e) {
                // ok, ignored only used for filename
            }

            String filePath = new File(cacheDirPath, hashedUrl).getPath();
            CachePool cachePool = this.cachePool;
            PromoImageCache cache;
            // Reuse the pooled cache for this path, or register a new one
            synchronized (cachePool) {
                synchronized (cachePool) {
                    cache = cachePool.caches.get(filePath);
                }
                // Lookup and insert both run inside the outer lock, so handlers sharing a pool and
                // path receive one cache; the inner locks on the same monitor are reentrant.
                if (cache == null) {
                    cache = new PromoImageCache(filePath);
                    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(filePath, "filePath must not be empty");
                    synchronized (cachePool) {
                        cachePool.caches.put(filePath, cache);
                    }
                }
            }
            this.cache = cache;
        }
        return this.cache;
    }

    /**
     * 加载到数据时回调方法。
     * @param callback 回调
     * @param data 加载的数据
     */
    public void complete(Callback<byte[]> callback, byte[] data, boolean cached) {
        // Store data
        this.setData(data);

        // Both branches only require a logger, so a missing logger throws here, after the data is
        // already stored.
        if (cached) {
            Logger logger = LoggerHolder.getLoggerInstance();
            String filePath = this.getCache().filePath;
            Objects.requireNonNull(logger);
        } else {
            Logger logger = LoggerHolder.getLoggerInstance();
            String filePath = this.getCache().filePath;
            Objects.requireNonNull(logger);
        }

        // Callback
        if(callback != null) {
            callback.onSuccess(data);
        }

        // Callbacks
        if(this.callbacks != null && this.callbacks.isEmpty() == false) {
            // The queue is copied and cleared under its lock and then served outside it, so
            // callbacks added during delivery wait for the next completion and no lock is held
            // while calling out.
            ArrayList<Callback<byte[]>> callbacks = new ArrayList<Callback<byte[]>>();
            synchronized (this.callbacks) {
                callbacks.addAll(this.callbacks);
                this.callbacks.clear();
            }

            for(Callback<byte[]> cb : callbacks) {
                cb.onSuccess(data);
            }
        }
    }

    public boolean isReady() {
        // Tests the stored bytes, not the ready flag: after a failed download ready is true, but
        // this returns false.
        return this.data != null;
    }

    /**
     * @param force should execute even if already downloaded?
     */
    public void prepare(Callback<byte[]> callback, boolean force) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());

        boolean skip;
        synchronized (this) {
            // Skips when a download is running, or when one has finished and force is false;
            // otherwise it claims the download by setting preparing before it releases the lock.
            if(this.preparing == true || (force == false && this.ready == true)) {
                skip = true;
                Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            }
            else {
                skip = false;
                this.preparing = true;
                this.ready = false;
            }
        }


        // Download
        callback.onStarted();

        // callback must be non-null, since onStarted is called on it even for a skipped request;
        // when this thread has a Looper, the callback is wrapped in MainThreadCallback before it
        // is queued or handed to the download.
        final Callback<byte[]> callbackToUse;
        if(Looper.myLooper() != null) {
            callbackToUse = new MainThreadCallback<byte[]>(callback);
        }
        else {
            callbackToUse = callback;
        }

        if(skip == true) {
            // A skipped caller first gets onCancelled on the unwrapped callback but stays queued,
            // so the next complete also sends it onSuccess.
            callback.onCancelled();

            synchronized (this.callbacks) {
                this.callbacks.add(callbackToUse);
            }
        }
        else {
            ImageExecutor.getNetworkExecutor().execute(
                    new HandlerRunnable(
                            this, callbackToUse, 18
                    )
            );
        }
    }

    public void setData(byte[] data) {
        // Shares the instance lock with prepare, so prepare never sees preparing and ready halfway
        // through an update.
        synchronized (this) {
            this.data = data;
            this.preparing = false;
            this.ready = true;
        }
    }

    @Override
    public String toString() {
        // Calls getCache, so printing a handler can create and pool its cache.
        return String.format(
                "[PromoCreativeImageHandler: url=%s, FilePath=%s, IsPreparing=%b, IsDone=%b, IsReady=%b]",
                this.url,
                this.getCache().filePath,
                this.preparing,
                this.ready,
                this.isReady()
        );
    }

}// end PromoImageHandler
