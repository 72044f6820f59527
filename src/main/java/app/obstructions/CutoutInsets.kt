package app.obstructions

/**
 * Insets of the display cutout on each edge of the display.
 */
internal data class CutoutInsets(val left: Int, val top: Int, val right: Int, val bottom: Int)
