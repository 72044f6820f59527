/*
 * Describes a rectangle by four integer edges plus a transparency flag.
 */
package app.settings

data class ObstructionArea(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val transparent: Boolean
)
