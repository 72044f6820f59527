/*
 * Debug settings; the grid override string defaults to null when omitted.
 */
package app.settings

data class DebugInfo(
    val isOverriddenGrid: String? = null,
    val isDebugIconEnabled: Boolean
)
