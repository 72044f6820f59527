package app.obstructions

import app.settings.ObstructionArea
import app.support.DisplaySize
import position.NotchPosition as Orientation

/**
 * Translates insets recorded for PORTRAIT to [targetOrientation].
 */
internal fun ObstructionArea.rotateInsets(targetOrientation: Orientation, displaySize: DisplaySize): ObstructionArea {
    // Insets are already in PORTRAIT, so no translation is needed.
    if (targetOrientation == Orientation.TOP) {
        return this
    }

    // The insets are recorded in PORTRAIT, so the display size is taken in PORTRAIT as well.
    val size = displaySize.let {
        // Swap the dimensions so width is the short side, e.g. 2400x1080 becomes 1080x2400.
        if (it.width > it.height) {
            DisplaySize(it.height, it.width)
        } else {
            it
        }
    }

    /**
     * Receives the absolute inset values as calibrated for PORTRAIT and translates them to the desired
     * rotation.
     */
    return when (targetOrientation) {
        // Absolute edges are mirrored against the PORTRAIT width, e.g. right 1000 on width 1080
        // gives top 80.
        Orientation.LEFT ->
            ObstructionArea(
                left = /* top */ top,                         // height -> width
                top = /* right */ size.width - right,         // width -> height
                right = /* bottom */ bottom,                  // height -> width
                bottom = /* left */ size.width - left,        // width -> height
                transparent = transparent
            )

        // Edges are measured from the PORTRAIT height; top 0 on height 2400 gives right 2400.
        Orientation.RIGHT ->
            ObstructionArea(
                left = /* bottom */ size.height - bottom, // height -> width
                top = /* left */ left,                    // width -> height
                right = /* top */ size.height - top,      // height -> width
                bottom = /* right */ right,               // width -> height
                transparent = transparent
            )

        // Each edge is mirrored against both dimensions, e.g. left 0 on width 1080 gives right
        // 1080.
        Orientation.BOTTOM ->
            ObstructionArea(
                left = /* right */ size.width - right,
                top = /* bottom */ size.height - bottom,
                right = /* left */ size.width - left,
                bottom = /* top */ size.height - top,
                transparent = transparent
            )

        else -> error("'$targetOrientation' not supported")
    }
}
