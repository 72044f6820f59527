/*
 * Handler that dispatches messages on the looper passed to its constructor.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperHandler extends Handler {
    public MainLooperHandler(Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }
}
