/*
 * Download callback placed between an image download and a caller's callback. Non-empty bytes are
 * written to the handler's cache and delivered through handler.complete. Empty data, cancellation
 * and errors clear the handler's data and pass the outcome on to the caller's callback when one is
 * set.
 */
package promo.image;

import app.feedback.Callback;

import java.util.Objects;

import app.provider2.LoggerHolder;

import org.slf4j.Logger;

/**
 * 缓存并加载图片回调
 */
public class PromoImageCallback implements Callback<byte[]> {

    public final PromoImageHandler handler;
    public final Callback<byte[]> callback;

    public PromoImageCallback(PromoImageHandler handler, Callback<byte[]> callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onStarted() {
        // No-op
    }

    @Override
    public void onSuccess(byte[] data) {
        // An empty array counts as a failure: the handler is marked ready with null data, so
        // isReady() reports false.
        if (data.length == 0) {
            Exception e = new Exception("Downloaded zero data");
            handler.setData(null);
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            if (callback != null) {
                callback.onError(e);
            }
        } else {
            try {
                // A failed cache write is swallowed so the downloaded bytes still reach the
                // callbacks.
                handler.getCache().writeFile(data);
            } catch (Exception e) {
                Logger logger = LoggerHolder.getLoggerInstance();
                String filePath = handler.getCache().filePath;
                Objects.requireNonNull(logger);
            }
            handler.complete(callback, data, false);
        }
    }

    @Override
    public void onCancelled() {
        handler.setData(null);
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void onError(Exception e) {
        handler.setData(null);
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        if (callback != null) {
            callback.onError(e);
        }
    }
}
