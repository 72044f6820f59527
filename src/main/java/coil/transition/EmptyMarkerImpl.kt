/*
 * Every EmptyMarkerImpl instance compares equal and shares one hash code.
 */
package coil.transition

internal class EmptyMarkerImpl : Markers.EmptyMarker {
    override fun equals(other: Any?) = other is EmptyMarkerImpl
    override fun hashCode() = EmptyMarkerImpl::class.java.hashCode()
}
