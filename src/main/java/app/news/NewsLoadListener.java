/*
 * Callback for loaded news JSON, with a date and a manual-refresh flag.
 */
package app.news;

import java.util.Date;

import org.json.JSONObject;

public interface NewsLoadListener {
    void onNewsLoaded(JSONObject data, Date before, boolean manualRefresh);
}
