/*
 * Describes one preference collector read from JSON with short keys. Every property has a default,
 * so a missing key yields "undefined" for strings, false for flags other than mandatoryToShow
 * (which defaults to true), and null for the list and maps. Only show is a var, so it can be
 * changed on an existing instance.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubjectPreferenceCollector(
    @Json(name = "id") val id: String = "undefined",
    @Json(name = "v") val version: String = "undefined",
    @Json(name = "e") val editable: Boolean = false,
    @Json(name = "s") var show: Boolean = false,
    @Json(name = "dE") val dependsOnEvaluators: List<EvaluatorInfo>? = null,
    @Json(name = "c") val content: String = "undefined",
    @Json(name = "tUC") val triggerUpdateConfiguration: Boolean = false,
    @Json(name = "m") val mandatoryToShow: Boolean = true,
    @Json(name = "sId") val screenId: String = "undefined",
    @Json(name = "p") val payload: Map<String, Any>? = null,
    @Json(name = "qP") val queryParams: Map<String, String>? = null
) {
    override fun toString(): String {
        return "SubjectPreferenceCollector(id=$id, version=$version, editable=$editable, show=$show, dependsOnEvaluators=$dependsOnEvaluators, content=$content, triggerUpdateConfiguration=$triggerUpdateConfiguration, mandatoryToShow=$mandatoryToShow, screenId=$screenId, payload=$payload, queryParams=$queryParams)"
    }
}
