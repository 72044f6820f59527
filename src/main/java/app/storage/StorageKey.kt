/*
 * Its key also starts with "O7Compliance", that group's prefix.
 */
package app.storage

/** Counters kept in the compliance preferences. */
enum class StorageKey(val key: String) {
    UPDATE_STATE_ID("O7Compliance_UpdateStateId")
}
