package overlay;

/**
 * Marks a news manager whose news is shown on demand over the game (manual news): its close is
 * reported to the engine as such.
 */
public interface FragmentBase {
}
