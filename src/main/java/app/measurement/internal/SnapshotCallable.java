/*
 * A Callable that, on each call, builds a new Snapshot from the source's data field.
 */
package app.measurement.internal;

import java.util.concurrent.Callable;

public final class SnapshotCallable implements Callable {
    public SnapshotSource source;

    public SnapshotCallable(SnapshotSource source) {
        this.source = source;
    }

    @Override
    public final Object call() {
        SnapshotSource source = this.source;
        // The data field is read at call time, not when the callable is constructed.
        Snapshot snapshot = new Snapshot(source.data);
        return snapshot;
    }
}
