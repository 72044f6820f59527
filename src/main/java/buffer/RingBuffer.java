/*
 * put and clear lock the buffer itself, the monitor readers also hold.
 */
package buffer;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * A fixed ring of slots for the engine's microphone frames: the recording thread puts each frame at
 * writeIndex (the next slot to write, overwriting the oldest when full); the reader takes the slot at
 * readIndex under the buffer's own lock (EngineAudioManager.getData).
 */
public class RingBuffer {
    public final Object[] items;
    public int readIndex;
    public int writeIndex;

    public RingBuffer(Class<?> itemType, int capacity) {
        // The array's runtime type is itemType, so putting an item of another type throws
        // ArrayStoreException.
        items = (Object[]) Array.newInstance(itemType, capacity);
    }

    public synchronized void put(Object item) {
        items[writeIndex] = item;
        // With capacity 4, writes land in slots 0, 1, 2, 3, then 0 again.
        writeIndex = (writeIndex + 1) % items.length;
    }

    public synchronized void clear() {
        Arrays.fill(items, null);
        readIndex = 0;
        writeIndex = 0;
    }
}
