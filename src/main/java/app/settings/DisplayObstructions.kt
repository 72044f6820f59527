/*
 * Lists obstruction rectangles with a flag; the list itself is non-null.
 */
package app.settings

data class DisplayObstructions(
    val obstructionAreas: List<ObstructionArea>,
    val overrideSdkApi: Boolean
)
