/*
 * Receives a news JSON response with an exception, on success or on failure.
 */
package app.news;

import org.json.JSONObject;

public interface NewsResponseListener {
    void onSuccess(JSONObject data, Exception e);

    void onFailure(JSONObject data, Exception e);
}
