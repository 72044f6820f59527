package userstate;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.core.networking.CommonQueryParamsProvider;
import com.ixtenix.felis.userstate.UserState;
import com.ixtenix.felis.userstate.UserStateController;

import hm.a0_2;

import app.network.AppUserApi;

import app.services2.AppServices;

import java.util.Objects;

import kj.b_2;
import kj.e_2;

import jj.a_2;

public final class UserStateProvider implements UserStateComponent {

    public final FragmentActivity preferences;
    public final AppServices component;
    public e_2<a0_2> apiProvider;
    public e_2<AppUserApi> retrofitProvider;

    /**
     * The attrIds argument is accepted but not stored.
     */
    public UserStateProvider(AppServices appServices, FragmentActivity preferences, AttrIds attrIds) {
        this.preferences = preferences;
        this.component = appServices;
        // A single navigator provider is shared, so the API provider and the Retrofit provider
        // read from the same AppServices.
        e_2<a0_2> andProvider = new AppServiceProvider(appServices);
        this.apiProvider = andProvider;
        this.retrofitProvider = new RetrofitProvider(andProvider);
    }

    @Override
    public UserState createUserState() {
        FragmentActivity hostActivity = this.preferences;
        // Wraps the Retrofit provider lazily, so the AppUserApi service is only created when the
        // controller first asks for it.
        a_2 lazyApi = b_2.a(this.retrofitProvider);
        CommonQueryParamsProvider commonQueryParamsProvider = this.component.getCommonQueryParamsProvider();
        // Fails fast with a clear message instead of passing null into the controller.
        Objects.requireNonNull(commonQueryParamsProvider, "Cannot return null from a non-@Nullable component method");
        // Each call builds a new UserStateController; no instance is cached here.
        return new UserStateController(hostActivity, lazyApi, commonQueryParamsProvider, this.component.getHttpClient(), this.component.getAppScope(), this.component.getBackgroundScope());
    }

    public static final class AppServiceProvider implements e_2 {
        public final AppServices component;

        public AppServiceProvider(AppServices appServices) {
            this.component = appServices;
        }

        @Override
        public Object get() {
            a0_2 navigator = this.component.getNavigator();
            // Rejects a null navigator at lookup time rather than when it is later used.
            Objects.requireNonNull(navigator, "Cannot return null from a non-@Nullable component method");
            return navigator;
        }
    }
}
