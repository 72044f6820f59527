/*
 * Raw factory, so get() returns Object; each call builds a new repository.
 */
package zenmevia;

import android.content.SharedPreferences;

import app.zenmevia.PrefsZenmeViaRepository;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the auto news repository over the app's shared preferences, read lazily.
 */
public final class PrefsZenmeViaRepositoryFactory implements Factory {
    public final Provider<SharedPreferences> preferencesProvider;

    public PrefsZenmeViaRepositoryFactory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        // DoubleCheck.lazy fetches the preferences on first use and then keeps them, so building
        // the repository does not touch them.
        return new PrefsZenmeViaRepository(DoubleCheck.lazy(preferencesProvider));
    }
}
