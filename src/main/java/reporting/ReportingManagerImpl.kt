/*
 * Ties heartbeats to the session. start() registers as a listener and runs one check at once. Each
 * session event launches a coroutine in the given scope, which waits for the uid and then, under
 * the mutex, sends only when the session id differs from the saved one.
 */
package reporting

import com.ixtenix.felis.core.session.Session
import heartbeat.GetLastSessionId
import heartbeat.HeartbeatRequest
import heartbeat.HeartbeatStorage
import heartbeat.HeartbeatTrigger
import heartbeat.SaveLastSessionId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import uid.UidRetriever

/**
 * The heartbeat trigger: once the uid is known, sends one heartbeat per session, at start and at
 * each new session, when the session id differs from the one of the last heartbeat sent.
 */
class ReportingManagerImpl(
    private val session: Session,
    private val uidRetriever: UidRetriever,
    private val request: HeartbeatRequest,
    private val storage: HeartbeatStorage,
    private val scope: CoroutineScope,
) : HeartbeatTrigger, Session.Listener {

    /**
     * Makes compare, send and save one step, so concurrent events for the same session send once.
     */
    private val mutex = Mutex()

    override fun start() {
        session.addListenerSynchronized(this)
        onSessionEvent()
    }

    override fun stop() {
        session.removeListenerSynchronized(this)
    }

    override fun onSessionEvent() {
        scope.launch {
            uidRetriever.awaitUid()
            mutex.withLock {
                val sessionId = session.getSessionId()
                if (GetLastSessionId(storage).getLastSessionId() != sessionId) {
                    request.sendRequest()
                    // Reached only if sendRequest returns; a throwing request leaves the old id
                    // saved, so a later event retries.
                    SaveLastSessionId(storage, sessionId).saveLastSessionId()
                }
            }
        }
    }
}
