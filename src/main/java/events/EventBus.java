/*
 * Holds one process-wide instance keyed by event id. addListener creates a CopyOnWriteArrayList
 * per id through computeIfAbsent, so concurrent registrations for a new id share one list.
 */
package events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine host's event bus: listeners by event id (-2 / -1 interrupt and re-arm EngineAudioManager's microphone).
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(int eventId, EventListener listener) {
        // Duplicates are not checked, so the same listener added twice for an id is stored twice.
        listeners.computeIfAbsent(eventId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
