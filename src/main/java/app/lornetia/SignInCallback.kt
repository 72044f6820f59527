package app.lornetia

import com.ixtenix.felis.authentication.Authentication
import kotlinx.coroutines.CancellableContinuation

/**
 * Wraps the continuation that manualSignIn suspends on.
 */
class SignInCallback(private val continuation: CancellableContinuation<Unit>):
  Authentication.AuthenticationStateListener {

  }
