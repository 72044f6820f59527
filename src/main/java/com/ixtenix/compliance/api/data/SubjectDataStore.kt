/*
 * Exposes the age gate and language values, plus a subject update chosen by origin.
 */
package com.ixtenix.compliance.api.data

interface SubjectDataStore {
    val ageGate: Boolean?
    val language: String

    fun updateSubject(origin: SubjectData.Origin): SubjectData?
}
