/*
 * Queries the cache's URI with the key/value projection and loads each row into a map from column
 * 0 to column 1, sizing the map by the row count.
 */
package app.measurement.internal;

import android.database.Cursor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CursorMapLoader implements ValueLoader {
    public UriSettingsCache cache;

    public CursorMapLoader(UriSettingsCache uriSettingsCache) {
        this.cache = uriSettingsCache;
    }

    @Override
    public final Object load() {
        Map map;
        UriSettingsCache uriSettingsCache = this.cache;
        Cursor query = uriSettingsCache.resolver.query(uriSettingsCache.uri, UriSettingsCache.PROJECTION, null, null, null);
        // A null cursor yields an empty map instead of an exception.
        if (query == null) {
            return Collections.emptyMap();
        }
        try {
            int count = query.getCount();
            if (count == 0) {
                Map map2 = Collections.emptyMap();
                query.close();
                return map2;
            }
            // Small result sets use the more compact array map.
            if (count <= 256) {
                map = new s.a_2(count);
            } else {
                // With capacity count and load factor 1.0 the map holds every row without
                // resizing.
                map = new HashMap(count, 1.0f);
            }
            while (query.moveToNext()) {
                // When two rows share a key, the later row's value replaces the earlier one.
                map.put(query.getString(0), query.getString(1));
            }
            query.close();
            return map;
        }
        catch (Throwable th) {
            // The cursor is closed on failure as well, before the throwable is rethrown.
            query.close();
            throw th;
        }
    }
}
