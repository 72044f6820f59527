package app.talbevio;

/**
 * How the creative to show is picked.
 */
public enum ShowPolicy {
    /**
     * Always shows the first creative.
     */
    NONE,
    /**
     * Shows the creative after the last one shown.
     */
    ROLL_RIGHT
}
