package app.obstructions

import app.settings.ObstructionArea
import app.support.DisplaySize
import obstructions.DisplayObstructions
import position.NotchPosition as Orientation

/**
 * Each of these returns the inset of its edge for a single obstruction, or -1 when the obstruction
 * does not lie on that edge. An obstruction in a corner counts for top and bottom when
 * [Orientation.isInverted] is set, else for left and right.
 */
private fun getTopSafeArea(
    displaySize: DisplaySize, targetOrientation: Orientation, obs: ObstructionArea
): Int {
    // Only an obstruction touching the top edge counts; the inset is its bottom coordinate.
    if (obs.top != 0) return -1
    return when (obs.left) {
        0 -> when (targetOrientation.isInverted) {
            false -> 0
            else -> obs.bottom
        }
        else -> when (obs.right) {
            displaySize.width -> when (targetOrientation.isInverted) {
                false -> 0
                else -> obs.bottom
            }
            else -> obs.bottom
        }
    }
}

/**
 * Inset is the obstruction's height, e.g. top 2300 and bottom 2400 give 100.
 */
private fun getBottomSafeArea(
    displaySize: DisplaySize, targetOrientation: Orientation, obs: ObstructionArea
): Int {
    // Only an obstruction reaching the full display height lies on the bottom edge.
    if (obs.bottom != displaySize.height) return -1
    return when (obs.left) {
        0 -> when (targetOrientation.isInverted) {
            false -> 0
            else -> obs.bottom - obs.top
        }
        else -> when (obs.right) {
            displaySize.width -> when (targetOrientation.isInverted) {
                false -> 0
                else -> obs.bottom - obs.top
            }
            else -> obs.bottom - obs.top
        }
    }
}

/**
 * Only an obstruction touching the left edge counts; the inset is its right coordinate.
 */
private fun getLeftSafeArea(
    displaySize: DisplaySize, targetOrientation: Orientation, obs: ObstructionArea
): Int {
    if (obs.left != 0) return -1
    return when (obs.top) {
        0 -> when (targetOrientation.isInverted) {
            false -> obs.right
            else -> 0
        }
        else -> when (obs.bottom) {
            displaySize.height -> when (targetOrientation.isInverted) {
                false -> obs.right
                else -> 0
            }
            else -> obs.right
        }
    }
}

private fun getRightSafeArea(
    displaySize: DisplaySize, targetOrientation: Orientation, obs: ObstructionArea
): Int {
    // Inset is the obstruction's width, e.g. left 1000 and right 1080 give 80.
    if (obs.right != displaySize.width) return -1
    return when (obs.top) {
        0 -> when (targetOrientation.isInverted) {
            false -> obs.right - obs.left
            else -> 0
        }
        else -> when (obs.bottom) {
            displaySize.height -> when (targetOrientation.isInverted) {
                false -> obs.right - obs.left
                else -> 0
            }
            else -> obs.right - obs.left
        }
    }
}

/**
 * Returns the first non-negative inset that [function] computes over the obstructions, or 0 if there is none.
 */
private fun List<ObstructionArea>.firstNonNegative(
    displaySize: DisplaySize,
    targetOrientation: Orientation,
    function: (displaySize: DisplaySize, targetOrientation: Orientation, obs: ObstructionArea) -> Int
): Int {
    // Order of the list decides which obstruction wins on each edge.
    for (obs in this) {
        val inset = function(displaySize, targetOrientation, obs)
        // A zero inset also wins, since only -1 means the obstruction is not on this edge.
        if (inset >= 0) return inset
    }
    return 0
}

/**
 * Implements the "First usable obstruction wins" strategy for calculating the best safe areas from all the
 * calculated ones.
 */
fun List<ObstructionArea>.computeSafeAreas(
    displaySize: DisplaySize,
    orientation: Orientation
): DisplayObstructions.SafeArea {
    // Each edge is chosen independently, so different obstructions may supply different edges.
    return DisplayObstructions.SafeArea(
        top = firstNonNegative(displaySize, orientation, ::getTopSafeArea),
        bottom = firstNonNegative(displaySize, orientation, ::getBottomSafeArea),
        left = firstNonNegative(displaySize, orientation, ::getLeftSafeArea),
        right = firstNonNegative(displaySize, orientation, ::getRightSafeArea)
    )
}
