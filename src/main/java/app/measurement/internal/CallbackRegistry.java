/*
 * Holds a map from string keys to factories that create Callback instances; the map starts empty.
 */
package app.measurement.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class CallbackRegistry {
    public Map<String, Callable<? extends Callback>> callbacks;

    public CallbackRegistry() {
        this.callbacks = new HashMap<>();
    }
}
