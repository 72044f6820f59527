/*
 * Holds a current checkpoint, a backup checkpoint and a list of further checkpoints, and clone
 * builds a copy from clones of the current checkpoint and of every list entry.
 */
package app.measurement.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CheckpointState {
    public Checkpoint backup;
    public Checkpoint current;
    public List<Checkpoint> entries;

    /**
     * Current and backup start as two distinct checkpoints, each built with an empty name, zero
     * and null.
     */
    public CheckpointState() {
        this.current = new Checkpoint("", 0L, null);
        this.backup = new Checkpoint("", 0L, null);
        this.entries = new ArrayList();
    }

    @Override
    public final Object clone() {
        // The copy's backup is cloned from the cloned current, not from this object's backup.
        CheckpointState checkpointState = new CheckpointState((Checkpoint) this.current.clone());
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            Checkpoint entry = (Checkpoint) iterator.next();
            checkpointState.entries.add((Checkpoint) entry.clone());
        }
        return checkpointState;
    }

    public CheckpointState(Checkpoint nameToCheckpointMap) {
        this.current = nameToCheckpointMap;
        // The backup is a separate clone of the given checkpoint, not the same object as current.
        this.backup = (Checkpoint) nameToCheckpointMap.clone();
        this.entries = new ArrayList();
    }
}
