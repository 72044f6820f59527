/*
 * Implements MeasurementInterface by turning each request into a task run on a
 * MeasurementController's executor. Calls with no result (clearing a conditional property, logging
 * a bundle, setting a string, reporting ad unit exposure) only enqueue their task. Getters create
 * a fresh ResultHolder, enqueue a task that fills it, block on it with a per-method wait value,
 * and fall back to a default when nothing usable comes back. logEvent alone skips the executor.
 * getSessionId also writes the controller's counter.
 */
package analytics;

import android.os.Bundle;

import app.measurement.MeasurementInterface;

import com.google.android.gms.common.util.Clock;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import app.measurement.internal.AdUnitExposureTask;
import app.measurement.internal.CachedInstanceIdTask;
import app.measurement.internal.ClearConditionalUserPropertyTask;
import app.measurement.internal.ConditionalUserPropertiesTask;
import app.measurement.internal.GetAppInstanceIdTask;
import app.measurement.internal.GetGmpAppIdTask;
import app.measurement.internal.GetMaxUserPropertiesTask;
import app.measurement.internal.GetSessionIdTask;
import app.measurement.internal.GetTimeTask;
import app.measurement.internal.GetUserPropertiesTask;
import app.measurement.internal.LogEventTask;
import app.measurement.internal.MeasurementController;
import app.measurement.internal.ResultHolder;
import app.measurement.internal.SetStringTask;

public final class AppMeasurementBridge implements MeasurementInterface {
    /**
     * Fixed at construction without a null check; each method's requireNonNull turns a null
     * controller into a NullPointerException at call time.
     */
    public final MeasurementController controller;

    public AppMeasurementBridge(MeasurementController measurementController) {
        this.controller = measurementController;
    }

    @Override
    public final String getAppInstanceId() {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetAppInstanceIdTask(measurementController, resultHolder));
        // Wait values per getter: 50 for the cached id, 500 for instance id, session id, time and
        // GMP app id, 5000 for property lists and maps, 10000 for the maximum. Whatever
        // getStringResult yields, null included, is returned unchanged.
        return resultHolder.getStringResult(500L);
    }

    @Override
    public final void clearConditionalUserProperty(String name, String eventName, Bundle bundle) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        measurementController.executor.execute(new ClearConditionalUserPropertyTask(measurementController, name, eventName, bundle));
    }

    @Override
    public final void logBundle(Bundle bundle) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        measurementController.executor.execute(new LogEventTask(measurementController, bundle));
    }

    @Override
    public final long getSessionId() {
        long counter;
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetSessionIdTask(measurementController, resultHolder));
        // A null from getResultValue drops to the local fallback below.
        Long result = ResultHolder.getResultValue(resultHolder.getBundleResult(500L), Long.class);
        if (result != null) {
            return result.longValue();
        }
        // No answer in time: derive a value from the clock and a local counter
        long nanoTime = System.nanoTime();
        Objects.requireNonNull((Clock) measurementController.clock);
        // Incremented and stored back before use, so successive fallbacks add different counter
        // values; for example a counter of 4 becomes 5, is saved, and 5 is added to the random
        // long.
        counter = measurementController.counter + 1;
        // XOR mixes the monotonic nanoTime with wall-clock milliseconds into one seed.
        long seed = nanoTime ^ System.currentTimeMillis();
        measurementController.counter = counter;
        // nextLong spans the whole long range, so this sum can wrap to a negative value.
        return counter + new Random(seed).nextLong();
    }

    @Override
    public final String getCachedInstanceId() {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new CachedInstanceIdTask(measurementController, resultHolder));
        return resultHolder.getStringResult(50L);
    }

    @Override
    public final void setString(String value) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        measurementController.executor.execute(new SetStringTask(measurementController, value));
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String name) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new ConditionalUserPropertiesTask(measurementController, origin, name, resultHolder));
        List<Bundle> list = (List) ResultHolder.getResultValue(resultHolder.getBundleResult(5000L), List.class);
        // A null result becomes Collections.emptyList(), which is immutable, so this method never
        // returns null.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final void reportAdUnitExposure(String adUnitId) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        measurementController.executor.execute(new AdUnitExposureTask(measurementController, adUnitId));
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String name, boolean flag) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetUserPropertiesTask(measurementController, origin, name, flag, resultHolder));
        Bundle result = resultHolder.getBundleResult(5000L);
        // A null or empty bundle gives an immutable empty map; otherwise a HashMap sized to the
        // bundle is filled below.
        if (result == null || result.size() == 0) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap(result.size());
        for (String key : result.keySet()) {
            Object value = result.get(key);
            // Only Double, Long and String values are kept; booleans, nested bundles and any other
            // type are dropped. For example {count: 3L, ok: true, name: "x"} yields {count: 3,
            // name: "x"}.
            if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        // Runs on the caller's thread instead of the executor, with the three trailing arguments
        // fixed as true, true and null.
        this.controller.logEvent(origin, name, bundle, true, true, null);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetMaxUserPropertiesTask(measurementController, origin, resultHolder));
        Integer num = (Integer) ResultHolder.getResultValue(resultHolder.getBundleResult(10000L), Integer.class);
        if (num == null) {
            // 25 is the answer whenever no Integer comes back within the wait.
            return 25;
        }
        return num.intValue();
    }

    @Override
    public final String getTime() {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetTimeTask(measurementController, resultHolder));
        return resultHolder.getStringResult(500L);
    }

    @Override
    public final String getGmpAppId() {
        MeasurementController measurementController = this.controller;
        Objects.requireNonNull(measurementController);
        ResultHolder resultHolder = new ResultHolder();
        measurementController.executor.execute(new GetGmpAppIdTask(measurementController, resultHolder));
        return resultHolder.getStringResult(500L);
    }
}
