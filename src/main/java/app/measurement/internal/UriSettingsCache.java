/*
 * Caches key/value settings read from a content URI, with one instance per URI kept in a static
 * registry. Each instance registers a content observer when constructed; values load lazily
 * through CursorMapLoader under a per-instance lock with StrictMode disk reads allowed, and lookup
 * reads from that map. clearInstances unregisters every registered observer and empties the
 * registry.
 */
package app.measurement.internal;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class UriSettingsCache implements SettingsSource {
    public static final String[] PROJECTION = {"key", "value"};
    /**
     * Guarded by the class lock, since getInstance synchronizes on UriSettingsCache.class and
     * clearInstances is static synchronized.
     */
    public static final Map<Uri, UriSettingsCache> instances = new s.a_2<>();
    public final Object lock = new Object();
    public final Uri uri;
    public final Runnable changeCallback;
    public final ContentResolver resolver;
    /**
     * Volatile so that the unlocked first read in getValues sees a map that another thread stored
     * under the lock.
     */
    public volatile Map<String, String> values;
    public final ContentObserver contentObserver = new SettingsObserver(this);
    public final List<SettingsListener> listeners = new ArrayList();

    public UriSettingsCache(ContentResolver resolver, Uri uri, Runnable callback) {
        Objects.requireNonNull(resolver);
        this.resolver = resolver;
        Objects.requireNonNull(uri);
        this.uri = uri;
        this.changeCallback = callback;
        // A SecurityException from this registration aborts construction, and getInstance catches
        // it.
        resolver.registerContentObserver(uri, false, this.contentObserver);
    }

    public static synchronized void clearInstances() {
        {
            for (UriSettingsCache value : instances.values()) {
                // Observers are unregistered before the registry is cleared, so the dropped
                // instances stop receiving change notifications.
                value.resolver.unregisterContentObserver(value.contentObserver);
            }
            instances.clear();
            return;
        }
    }

    // Returns null when the content observer cannot be registered.
    public static UriSettingsCache getInstance(ContentResolver resolver, Uri uri, final Runnable runnable) {
        synchronized (UriSettingsCache.class) {
            Map<Uri, UriSettingsCache> cacheMap = instances;
            UriSettingsCache o = cacheMap.get(uri);
            // When construction throws, o stays null and nothing is stored, so a later call for
            // the same URI tries again.
            if (o == null) {
                try {
                    o = new UriSettingsCache(resolver, uri, runnable);
                    try {
                        cacheMap.put(uri, o);
                    }
                    catch (SecurityException ignored1) {
                    }
                }
                catch (SecurityException ignored) {
                }
            }
                return o;
        }
    }

    // A failed query leaves the cache unset, so the next call queries again.
    public final Map<String, String> getValues() {
        Map<String, String> values = this.values;
        if (values == null) {
            synchronized (this.lock) {
                values = this.values;
                if (values == null) {
                    // allowThreadDiskReads returns the previous policy, which each of the three
                    // exit paths below restores.
                    StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                    l1: {
                        try {
                            // The result of running the CursorMapLoader through b0.a_2.s is cast
                            // to the settings map.
                            values = (Map) b0.a_2.s(new CursorMapLoader(this));
                        }
                        catch (SecurityException | SQLiteException | IllegalStateException ignored) {
                            StrictMode.setThreadPolicy(threadPolicy);
                            // Only SecurityException, SQLiteException and IllegalStateException
                            // are absorbed here; any other throwable propagates once the policy is
                            // restored.
                            values = null;
                            break l1;
                        }
                        catch (Throwable t) {
                            StrictMode.setThreadPolicy(threadPolicy);
                            throw t;
                        }
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    // Written while the lock is still held, so a thread waiting on the lock sees
                    // the loaded map on its recheck and skips the query.
                    this.values = values;
                }
            }
        }
        // Callers never receive null: a failed load gives an empty map for this call.
        if (values != null) return values;
        else return Collections.emptyMap();
    }

    @Override
    public final Object lookup(String key) {
        Map<String, String> values = getValues();
        // Returns null for a key absent from the map, and so for every key after a failed load.
        return values.get(key);
    }
}
