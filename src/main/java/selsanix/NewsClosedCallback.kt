/*
 * Handles the news being closed by sending SetNewsClosed to the engine's SelsaNixPlugin and then
 * launching a reload in the binding's scope. Kind 0 reports "false" and reloads zenme via, while
 * any other kind reports "true", passes null to updateTalbeVioButton and reloads talbe vio. Both
 * branches ignore the string and boolean arguments and return null.
 */
package selsanix

import kotlinx.coroutines.launch

class NewsClosedCallback(private val binding: SelsaNixBindingImpl, private val kind: Int) : (String, Boolean) -> Any? {
    override fun invoke(value: String, flag: Boolean): Any? {
        when (kind) {
            0 -> {
                binding.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", "false")
                val scope = binding.scope
                // launch returns at once, so invoke never waits for the load to finish and the
                // load runs later on the binding's scope.
                scope.launch { LoadZenmeViaCoroutine(binding) }
                return null
            }

            else -> {
                binding.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", "true")
                binding.updateTalbeVioButton(null)
                val scope = binding.scope
                scope.launch { LoadTalbeVioCoroutine(binding) }
                return null
            }
        }
    }
}

/** The news reloads the close and ready callbacks launch in the binding's scope. */
internal suspend fun LoadZenmeViaCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadZenmeViaIfEnabledAndNotifyEngine()
}

internal suspend fun LoadTalbeVioCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadTalbeVioIfEnabledAndNotifyEngine()
}
