/*
 * Dagger factory that supplies the host activity: it takes the wrapped provider's instance, passes
 * it through the default provider method, and rejects null.
 */
package app.injection

import app.dispatch.HostActivity
import dagger.internal.Factory
import java.util.Objects
import javax.inject.Provider

class ActivityProvider(private val activityProvider: Provider<HostActivity>) : Factory<HostActivity> {
    override fun get(): HostActivity {
        return Objects.requireNonNull(
            ProvidersDefaults.provideActivity(activityProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }
}
