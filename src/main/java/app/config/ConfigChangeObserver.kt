/*
 * Starts connectivity tests each time the observed LoadResult becomes Idle; any other value is
 * ignored. Each Idle value launches a coroutine in the lazily obtained scope. That coroutine
 * builds a new ConnectivityTestRunner from the injected dependencies and runs its tests.
 */
package app.config

import app.analytics3.Analytics
import androidx.lifecycle.Observer
import app.params.NetworkApi
import app.settings.LoadResult
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.testing.ConnectivityTestRunner
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import networking.JsonSerializer

class ConfigChangeObserver(
    private val config: Config,
    private val analytics: Analytics,
    private val jsonParser: JsonSerializer,
    private val connectivityObserver: ConnectivityObserver,
    private val restApi: Lazy<NetworkApi>,
    private val scope: Lazy<CoroutineScope>
) : Observer<LoadResult> {

    override fun onChanged(value: LoadResult) {
        if (value is LoadResult.Idle) {
            // The scope is first resolved here, on the first Idle value, and the same Lazy is
            // handed to the runner. A repeated Idle value launches a further, separate run.
            scope.get().launch {
                ConnectivityTestRunner(
                    config = config,
                    analytics = analytics,
                    jsonParser = jsonParser,
                    connectivityObserver = connectivityObserver,
                    restApi = restApi,
                    coroutineScope = scope
                ).runTests()
            }
        }

    }
}
