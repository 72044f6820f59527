/*
 * Builds user-state controllers from the app's shared services. The constructor chains providers
 * once: AppServiceProvider fetches Retrofit from AppServices and RetrofitProvider turns it into
 * the AppUserApi. createUserState hands that chain, wrapped lazily, to a new UserStateController
 * together with the host activity, the query params provider, the environment info and the app and
 * background scopes.
 */
package userstate;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.userstate.UserState;
import com.ixtenix.felis.userstate.UserStateController;

import retrofit2.Retrofit;

import app.network.AppUserApi;

import app.services2.AppServices;

import java.util.Objects;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import dagger.Lazy;

public final class UserStateProvider implements UserStateComponent {

    public final FragmentActivity preferences;
    public final AppServices component;
    public Provider<Retrofit> retrofitProvider;
    public Provider<AppUserApi> apiProvider;

    public UserStateProvider(AppServices appServices, FragmentActivity preferences, AttrIds attrIds) {
        this.preferences = preferences;
        this.component = appServices;
        Provider<Retrofit> retrofitProvider = new AppServiceProvider(appServices);
        this.retrofitProvider = retrofitProvider;
        // Both providers are kept in fields and reused by every createUserState call.
        this.apiProvider = new RetrofitProvider(retrofitProvider);
    }

    @Override
    public UserState createUserState() {
        FragmentActivity hostActivity = this.preferences;
        // Wraps the API provider lazily, so the AppUserApi service is only created when the
        // controller first asks for it.
        Lazy<AppUserApi> lazyApi = DoubleCheck.lazy(this.apiProvider);
        // Each call builds a fresh Lazy, so controllers do not share one API instance, while one
        // controller's repeated gets return the same instance.
        CommonQueryParamsProvider commonQueryParamsProvider = this.component.getCommonQueryParamsProvider();
        // A null provider fails here with a NullPointerException before the controller is built;
        // the environment info and scopes are passed on without this check.
        Objects.requireNonNull(commonQueryParamsProvider, "Cannot return null from a non-@Nullable component method");
        return new UserStateController(hostActivity, lazyApi, commonQueryParamsProvider, this.component.getEnvironmentInfo(), this.component.getAppScope(), this.component.getBackgroundScope());
    }

    /**
     * Adapts AppServices to Dagger's Provider, so Retrofit is fetched on each get rather than at
     * construction.
     */
    public static final class AppServiceProvider implements Provider<Retrofit> {
        public final AppServices component;

        public AppServiceProvider(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Retrofit get() {
            Retrofit retrofit = this.component.getRetrofit();
            // Rejects a null Retrofit at lookup time rather than when it is later used.
            Objects.requireNonNull(retrofit, "Cannot return null from a non-@Nullable component method");
            return retrofit;
        }
    }
}
