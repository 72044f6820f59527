/*
 * Interface for getting a token directly or as a non-null Task, plus a listener hook.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {

    interface TokenListener {

    }

    public String getToken();

    public void setListener(TokenListener listener);

    public @NonNull Task<String> fetchToken();
}
