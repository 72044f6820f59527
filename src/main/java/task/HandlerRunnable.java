/*
 * Loads one promo image on the thread that runs it. The handler's cache file is tried first; a
 * missing file, or a null or empty read, leads to a download of the handler's URL. A cache hit
 * goes straight to handler.complete with true, while a download, good or failed, is reported
 * through a PromoImageCallback over the same handler and callback.
 */
package task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.feedback.Callback;
import promo.image.PromoImageCallback;
import promo.image.PromoImageHandler;
import promo.image.PromoImageSource;
import util.StreamUtils;

/**
 * Background work of an image handler: serves the cached file when there is one, else downloads the
 * URL and hands the bytes to PromoImageCallback, which caches them.
 */
public class HandlerRunnable implements Runnable {
    public final PromoImageHandler handler;
    public final Callback<byte[]> callback;
    public final int task;

    public HandlerRunnable(PromoImageHandler handler, Callback<byte[]> callback, int task) {
        this.handler = handler;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        String filePath = handler.getCache().filePath;
        if (new File(filePath).isFile()) {
            byte[] cached = handler.getCache().readFile(filePath);
            // A null or zero-length read counts as a miss, so an empty cache file is downloaded
            // again rather than delivered.
            if (cached != null && cached.length > 0) {
                handler.complete(callback, cached, true);
                return;
            }
        }
        PromoImageCallback download = new PromoImageCallback(handler, callback);
        try {
            // Anything thrown here, by fetch or by onSuccess itself, goes to onError.
            download.onSuccess(fetch(new PromoImageSource(handler.url)));
        } catch (Exception e) {
            download.onError(e);
        }
    }

    private static byte[] fetch(PromoImageSource source) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(source.url).openConnection();
        try {
            // Only 200 is accepted; any other status, 204 included, throws before the body is
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + source.url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            in.close();
            return out.toByteArray();
        } finally {
            // Runs whether the copy succeeds or throws.
            connection.disconnect();
        }
    }
}
