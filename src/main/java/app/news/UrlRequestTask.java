/*
 * run resolves the URL through the handler and opens a connection with 15 s connect and read
 * limits. It checks only the status code and never reads the body.
 */
package app.news;

import java.net.HttpURLConnection;
import java.net.URL;

import app.provider2.LoggerHolder;

/**
 * Requests a tracking URL (a creative's click or impression URL) off the main thread; the
 * handler may add to the URL (identityUrl). A failed request is only logged with the given
 * message.
 */
public class UrlRequestTask implements Runnable {

    public final NewsInteractionHandler handler;
    public final String url;
    public final String errorMessage;

    public UrlRequestTask(NewsInteractionHandler handler, String url, String errorMessage) {
        this.handler = handler;
        this.url = url;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(handler.identityUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request: a 204 is silent, while a 404, or -1 for a
            // non-HTTP reply, is logged.
            final int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
                LoggerHolder.getLoggerInstance().warn("{}: HTTP {} for {}", errorMessage, code, url);
        } catch (Exception e) {
            // Catches any exception, including a malformed URL or a non-HTTP scheme failing the
            // cast, so run ends normally on such failures.
            LoggerHolder.getLoggerInstance().warn("{}: {}", errorMessage, e.toString());
        } finally {
            // disconnect runs on every path.
            if (connection != null)
                connection.disconnect();
        }
    }
}
