/*
 * Exposes a shared EmptyMarker instance as a Java static field.
 */
package coil.transition

interface Markers {
    interface EmptyMarker {
        companion object {
            @JvmField
            val Instance = EmptyMarkerImpl() as EmptyMarker
        }
    }
}
