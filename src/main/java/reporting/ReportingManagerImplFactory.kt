/*
 * Dagger-style factory that holds one provider per ReportingManagerImpl constructor argument.
 */
package reporting

import com.ixtenix.felis.core.session.Session
import dagger.internal.Factory
import heartbeat.HeartbeatRequest
import heartbeat.HeartbeatStorage
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import uid.UidRetriever

/**
 * Builds the heartbeat trigger of the core graph; each get() makes a new one.
 */
class ReportingManagerImplFactory(
    private val sessionProvider: Provider<Session>,
    private val uidRetrieverProvider: Provider<UidRetriever>,
    private val requestProvider: Provider<HeartbeatRequest>,
    private val storageProvider: Provider<HeartbeatStorage>,
    private val scopeProvider: Provider<CoroutineScope>,
) : Factory<ReportingManagerImpl> {

    /**
     * All five providers are asked on each call. The new trigger is returned unstarted and
     * registers with the session only when start() is called.
     */
    override fun get(): ReportingManagerImpl =
        ReportingManagerImpl(sessionProvider.get(), uidRetrieverProvider.get(), requestProvider.get(), storageProvider.get(), scopeProvider.get())
}
