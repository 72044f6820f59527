/*
 * Builds a new PreferenceMigrator on each get(); InstanceHolder keeps one shared factory instance
 * for reuse.
 */
package app.info;

public final class PlaceholderFactory implements dagger.internal.Factory<PreferenceMigrator> {

    @Override
    public final PreferenceMigrator get() {
        return new PreferenceMigrator();
    }

    public static final class InstanceHolder {
        public static final PlaceholderFactory INSTANCE = new PlaceholderFactory();
    }
}
