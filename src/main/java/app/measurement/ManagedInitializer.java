/*
 * Variant of Initializer for components built on a MeasurementContext. The context counts
 * creations and initializations.
 */
package app.measurement;

public abstract class ManagedInitializer
extends MeasurementComponent {
    public boolean initialized;

    public ManagedInitializer(MeasurementContext measurementContext) {
        super(measurementContext);
        this.context.createdCount++;
    }

    public final void checkInitialized() {
        boolean bl = this.initialized;
        if (bl) {
            return;
        }
        IllegalStateException illegalStateException = new IllegalStateException("Not initialized");
        throw illegalStateException;
    }

    public final void initialize() {
        boolean bl = this.initialized;
        if (!bl) {
            // Unlike Initializer, the boolean from performInit is ignored, so the component is
            // marked initialized whatever performInit returns; a second call throws.
            this.performInit();
            this.context.initializedCount++;
            this.initialized = true;
            return;
        }
        IllegalStateException illegalStateException = new IllegalStateException("Can't initialize twice");
        throw illegalStateException;
    }

    public abstract boolean performInit();
}
