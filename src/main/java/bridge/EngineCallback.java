package bridge;

/** The engine's callback object, handed in with the engine's audio manager (no member of it is called in the app). */
public interface EngineCallback {
}
