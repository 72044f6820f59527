/*
 * The single callback receives the event id and an untyped payload.
 */
package events;

/** Takes the engine host's numbered events (EngineAudioManager: -2 interrupts the microphone, -1 re-arms it). */
public interface EventListener {
    void onEvent(int eventId, Object data);
}
