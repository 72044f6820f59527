package app.news;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The news data that the news managers share: the last news JSON (with its date and whether it is
 * new), and the managers listening for the next one.
 */
public class NewsGridData {
    public Context context;
    public SharedPreferences preferences;
    /** The app was updated since the last run. */
    public boolean appUpdated;
    /** Managers drop their stored creatives on start. */
    public boolean clearFirst;

    public JSONObject cache;
    public Date date;
    public boolean fresh;

    public final List<NewsLoadListener> loadListeners = new ArrayList<>();

    /**
     * Hands the news data held to the listeners (copied under the lock, called outside it, so a
     * listener may add or remove itself).
     */
    public void load() {
        List<NewsLoadListener> notify;
        synchronized (loadListeners) {
            notify = new ArrayList<>(loadListeners);
        }
        if (cache == null) {
            return;
        }
        for (NewsLoadListener listener : notify) {
            listener.onNewsLoaded(cache, date, fresh);
        }
    }
}
