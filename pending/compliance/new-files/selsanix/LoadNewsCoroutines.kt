package selsanix

/** The news reloads the close and ready callbacks launch in the binding's scope. */
internal suspend fun LoadZenmeViaCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadZenmeViaIfEnabledAndNotifyEngine()
}

internal suspend fun LoadTalbeVioCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadTalbeVioIfEnabledAndNotifyEngine()
}

/** Reloads manual news once it is checked ready, as after a failed show. */
internal suspend fun LoadTalbeVioAfterCheckCoroutine(binding: SelsaNixBindingImpl) {
    binding.loadTalbeVioIfEnabledAndNotifyEngine()
}
