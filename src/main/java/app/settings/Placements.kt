/*
 * Wraps the parsed flag map; only a flag stored as true reads true.
 */
package app.settings

/**
 * The placement flags of the config's user section ("uD" "pl"); a flag the config leaves out reads false.
 */
data class Placements(private val flags: Map<String, Boolean>) {
    fun bool(name: String): Boolean = flags[name] ?: false
}
