/*
 * Handles the news becoming ready, depending on kind. Kind 0 only sends SetNewsReady "false" to
 * the engine and returns Unit. Any other kind passes null to updateTalbeVioButton, launches a
 * talbe vio reload in the binding's scope and returns null.
 */
package selsanix

import kotlinx.coroutines.launch

class NewsReadyCallback(private val binding: SelsaNixBindingImpl, private val kind: Int) : (String) -> Any? {
    override fun invoke(value: String): Any? {
        when (kind) {
            0 -> {
                binding.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", "false")
                // This branch returns Unit and the other returns null, so the value a caller gets
                // depends on kind.
                return Unit
            }

            else -> {
                binding.updateTalbeVioButton(null)
                val scope = binding.scope
                scope.launch { LoadTalbeVioAfterCheckCoroutine(binding) }
                return null
            }
        }
    }
}

/** Reloads manual news once it is checked ready, as after a failed show. */
internal suspend fun LoadTalbeVioAfterCheckCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadTalbeVioIfEnabledAndNotifyEngine()
}
