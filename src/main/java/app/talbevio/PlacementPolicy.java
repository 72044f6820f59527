package app.talbevio;

/**
 * Parsed from "pP" by TalbeVioParser. DEFAULT is used when "pP" is absent.
 */
public enum PlacementPolicy {
    DEFAULT,
    PAUSE,
    END
}
