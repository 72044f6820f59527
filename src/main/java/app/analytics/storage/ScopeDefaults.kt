package app.analytics.storage

/**
 * Interface whose companion object sets DEFAULT_VERSION to 0 when it is initialized.
 */
public interface ScopeDefaults {

    public companion object {
        public val DEFAULT_VERSION: Int

        init {
            DEFAULT_VERSION = 0
        }
    }
}
