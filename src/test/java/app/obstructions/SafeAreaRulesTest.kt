/*
 * Pure geometry checks with no device state. computeSafeAreas turns obstruction rectangles into
 * per-edge insets for a display size and notch edge. rotateInsets maps a rectangle recorded in
 * portrait onto whichever edge the top of the device is now on.
 */
package app.obstructions

import app.settings.ObstructionArea
import app.support.DisplaySize
import obstructions.DisplayObstructions.SafeArea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import position.NotchPosition

/** The safe-area rules behind J4: which edge an obstruction insets, and rotating portrait-recorded areas. */
@RunWith(StartRunner::class)
class SafeAreaRulesTest {

    /**
     * A 100 by 100 square at the origin touches both the top and the left edge, so only the notch
     * position decides which inset it counts toward.
     */
    private val corner = ObstructionArea(0, 0, 100, 100, false)

    @Test
    fun cornerObstructionInsetsTopInPortraitAndLeftInLandscape() {
        assertEquals(SafeArea(top = 100, bottom = 0, left = 0, right = 0),
            listOf(corner).computeSafeAreas(DisplaySize(1080, 2400), NotchPosition.TOP))
        assertEquals(SafeArea(top = 0, bottom = 0, left = 100, right = 0),
            listOf(corner).computeSafeAreas(DisplaySize(2400, 1080), NotchPosition.LEFT))
    }

    @Test
    fun portraitNotchMovesToTheEdgeTheTopOfTheDeviceIsOn() {
        val notch = ObstructionArea(400, 0, 680, 100, false)
        val size = DisplaySize(2400, 1080)
        assertEquals(notch, notch.rotateInsets(NotchPosition.TOP, size))
        // For LEFT, x and y swap, so the 400..680 span along the top becomes 400..680 down the
        // left side, 100 deep; RIGHT places the strip at x 2300..2400 and BOTTOM at y 2300..2400,
        // both 100 deep from 2400.
        assertEquals(ObstructionArea(0, 400, 100, 680, false), notch.rotateInsets(NotchPosition.LEFT, size))
        assertEquals(ObstructionArea(2300, 400, 2400, 680, false), notch.rotateInsets(NotchPosition.RIGHT, size))
        assertEquals(ObstructionArea(400, 2300, 680, 2400, false), notch.rotateInsets(NotchPosition.BOTTOM, size))
    }
}
