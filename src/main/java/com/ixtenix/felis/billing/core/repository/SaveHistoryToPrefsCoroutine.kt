/*
 * Serializes the given entries as a JSON list and stores it under one fixed preferences key,
 * replacing any earlier history.
 */
package com.ixtenix.felis.billing.core.repository

import androidx.core.content.edit
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

internal class SaveHistoryToPrefsCoroutine(
    private val repository: HistoryRepository,
    private val entries: List<HistoryRepository.PrefsEntry>
) {
    suspend operator fun invoke() {
        val listType: ParameterizedType = Types.e(List::class.java, HistoryRepository.PrefsEntry::class.java)
        val json = repository.jsonParser.toJson(listType, entries)
        // With commit = true the edit is written synchronously before invoke returns.
        repository.cloudPreferences.get().edit(commit = true) {
            putString("HistoryRepository.history", json)
        }
    }
}
