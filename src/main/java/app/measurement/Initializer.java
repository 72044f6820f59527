/*
 * Base for components that must be initialized once before use, while counting created and
 * initialized components on the MeasurementApp. initialize delegates to performInit and marks the
 * component done only when performInit returns false. forceInitialize runs onInitialize instead
 * and always marks it done. Subclass getters call checkInitialized to refuse use before that
 * point.
 */
package app.measurement;

import component.ComponentBase;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Initializer
extends ComponentBase {
    public boolean initialized;

    public Initializer(MeasurementApp measurementApp) {
        // Every construction increments the app's created count, whether or not initialization
        // later succeeds.
        super(measurementApp);
        ((MeasurementApp)this.app).createdCount++;
    }

    public final void checkInitialized() {
        boolean bl = this.isInitialized();
        if (bl) {
            return;
        }
        IllegalStateException illegalStateException = new IllegalStateException("Not initialized");
        throw illegalStateException;
    }

    public final void initialize() {
        boolean bl = this.initialized;
        if (!bl) {
            bl = this.performInit();
            // A true result leaves initialized false and the counter untouched, so initialize may
            // be called again later.
            if (!bl) {
                ((MeasurementApp)this.app).initializedCount.incrementAndGet();
                this.initialized = true;
            }
            return;
        }
        IllegalStateException illegalStateException = new IllegalStateException("Can't initialize twice");
        throw illegalStateException;
    }

    /**
     * Skips performInit and uses the onInitialize hook; a second call throws just as initialize
     * does.
     */
    public final void forceInitialize() {
        boolean bl = this.initialized;
        if (!bl) {
            this.onInitialize();
            AtomicInteger atomicInteger = ((MeasurementApp)this.app).initializedCount;
            atomicInteger.incrementAndGet();
            bl = true;
            this.initialized = bl;
            return;
        }
        IllegalStateException illegalStateException = new IllegalStateException("Can't initialize twice");
        throw illegalStateException;
    }

    public final boolean isInitialized() {
        boolean bl = this.initialized;
        if (bl) {
            return true;
        }
        return false;
    }

    public void onInitialize() {
    }

    public abstract boolean performInit();
}
