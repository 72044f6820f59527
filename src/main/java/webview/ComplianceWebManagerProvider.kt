/*
 * Internal factory that builds a new ComplianceWebManager on each get().
 */
package webview

import app.compliance.webview.ComplianceWebManager
import app.info.EnvironmentInfo
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

/** Builds the manager of the compliance WebView. */
internal class ComplianceWebManagerProvider(
    private val environmentInfoProvider: Provider<EnvironmentInfo>,
    private val mainDispatcherProvider: Provider<CoroutineDispatcher>,
) : Factory<ComplianceWebManager> {
    /**
     * Both providers are asked on every call, environment info first.
     */
    override fun get() = ComplianceWebManager(environmentInfoProvider.get(), mainDispatcherProvider.get())
}
