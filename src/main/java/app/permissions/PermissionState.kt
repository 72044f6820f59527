/*
 * The engine sees GRANTED as 0, AVAILABLE_TO_REQUEST as 1 and NOT_AVAILABLE_TO_REQUEST as 2.
 */
package app.permissions

/**
 * State of a runtime permission; the engine receives the ordinal, so the order is fixed.
 */
enum class PermissionState {
    GRANTED,
    AVAILABLE_TO_REQUEST,
    NOT_AVAILABLE_TO_REQUEST,
}
