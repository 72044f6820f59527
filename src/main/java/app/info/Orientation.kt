/*
 * Only two values, with no undefined case, so every caller gets one of them.
 */
package app.info

/**
 * Orientation of the device's current configuration.
 */
enum class Orientation {
    PORTRAIT, LANDSCAPE
}
