/*
 * Keeps handlers by URL: the first request for a URL builds a handler over the shared cache pool,
 * and later requests get that same handler.
 */
package loader;

import java.util.HashMap;

import cache.CachePool;
import promo.image.PromoImageHandler;

/**
 * Hands out one image handler per URL, so creatives that share an image share its download.
 */
public class CreativeLoader {
    public CachePool cache;
    public final HashMap<String, PromoImageHandler> handlers = new HashMap<String, PromoImageHandler>();

    /**
     * @param cacheDirPath directory of the cached files
     */
    public synchronized PromoImageHandler getHandler(String url, String cacheDirPath) {
        // The method lock makes lookup and insert one step, so two threads never build two
        // handlers for the same URL; a later call with another cacheDirPath still gets the handler
        // built with the first one.
        PromoImageHandler handler = handlers.get(url);
        if (handler == null) {
            handler = new PromoImageHandler(cache, cacheDirPath, url);
            handlers.put(url, handler);
        }
        return handler;
    }
}
