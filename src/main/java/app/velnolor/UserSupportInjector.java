/*
 * Wires the user support feature for one host activity from an AppServices component. The
 * constructor sets up a context provider and a once-only preferences provider. createRepository
 * assembles a UserSupportRepositoryImpl from the component's ads event sender, the deferred
 * preferences, the context and the main dispatcher. getSettings wraps a fresh repository in a
 * UserSupportImpl, and show fills a dialog fragment's config and repository fields. AppServices
 * must actually be a FelisComponent, since its fields are read after a cast.
 */
package app.velnolor;

import felis.services.NetworkDependencies;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.services2.AppServices;
import app.services2.FelisComponent;

import app.usersupport.UserSupport;
import app.usersupport.UserSupportImpl;

import com.ixtenix.felis.core.config.Config;
import com.ixtenix.felis.usersupport.dialog.UserSupportDialogFragment;

import java.util.Objects;

import dagger.internal.DoubleCheck;

import kotlinx.coroutines.CoroutineDispatcher;

import usersupport.UserSupportMigration;
import usersupport.UserSupportRepositoryImpl;

public final class UserSupportInjector implements UserSupportDialogHost {

    public final AppServices appServices;

    public final FragmentActivity hostActivity;
    public dagger.internal.Provider<Context> contextProvider;

    public dagger.internal.Provider<SharedPreferences> preferencesProvider;

    /**
     * Reads the context from the component on every get(). When that context is null, it fails
     * with NullPointerException rather than passing null on.
     */
    public static final class ContextProvider implements dagger.internal.Provider {

        public final AppServices appServices;

        public ContextProvider(AppServices appServices) {
            this.appServices = appServices;
        }

        @Override
        public final Object get() {
            Context context = ((FelisComponent) this.appServices).context;
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Builds a new repository on each call. Every repository receives a Lazy over the same
     * double-checked preferencesProvider, so all of them share one SharedPreferences instance
     * within this injector.
     */
    public final UserSupportRepositoryImpl createRepository() {
        NetworkDependencies adsEventsSender = ((FelisComponent) this.appServices).adsEventSenderProvider.get();
        Objects.requireNonNull(adsEventsSender, "Cannot return null from a non-@Nullable component method");
        dagger.Lazy sharedPreferences = DoubleCheck.lazy(this.preferencesProvider);
        Context context = ((FelisComponent) this.appServices).context;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        CoroutineDispatcher mainDispatcher = this.appServices.getMainDispatcher();
        Objects.requireNonNull(mainDispatcher, "Cannot return null from a non-@Nullable component method");
        return new UserSupportRepositoryImpl(adsEventsSender, sharedPreferences, context, mainDispatcher);
    }

    @Override
    public final UserSupport getSettings() {
        UserSupportRepositoryImpl userSupportRepositoryImpl = createRepository();
        Config config = this.appServices.getConfig();
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
        return new UserSupportImpl(userSupportRepositoryImpl, this.hostActivity, config, this.appServices.getBackgroundScope());
    }

    @Override
    public final void show(UserSupportDialogFragment userSupportDialogFragment) {
        Config config = this.appServices.getConfig();
        Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
        userSupportDialogFragment.config = config;
        // The config is set before the repository, and each show call gives the fragment its own
        // freshly built repository.
        userSupportDialogFragment.repository = createRepository();
    }

    public UserSupportInjector(AppServices appServices, FragmentActivity hostActivity, UserSupportModule userSupportModule) {
        this.appServices = appServices;
        this.hostActivity = hostActivity;
        ContextProvider contextProvider = new ContextProvider(appServices);
        this.contextProvider = contextProvider;
        // The DoubleCheck wrapper below asks this provider once, on first request, and caches what
        // it returns.
        dagger.internal.Provider preferences = new UserSupportPreferencesProvider(contextProvider, UserSupportMigration.InstanceHolder.INSTANCE);
        // Wrap in a double-checked provider unless it already is one
        this.preferencesProvider = !(preferences instanceof DoubleCheck) ? DoubleCheck.provider(preferences) : preferences;
    }
}
