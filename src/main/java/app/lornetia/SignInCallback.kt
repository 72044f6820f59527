/*
 * Resumes a waiting sign-in coroutine on any authentication state change, ignoring the player id
 * and name.
 */
package app.lornetia

import com.ixtenix.felis.authentication.Authentication
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SignInCallback(private val continuation: CancellableContinuation<Unit>):
  Authentication.AuthenticationStateListener {

  override fun onAuthenticationStateChanged(playerId: String?, playerDisplayName: String?) {
    // Later changes, or a cancelled wait, are ignored.
    if (continuation.isActive) {
      continuation.resume(Unit)
    }
  }
}
