/*
 * A single read-only JSON text, which MainActivity hands on to the engine.
 */
package com.ixtenix.engine.obstructions

/**
 * The engine reads the current display obstructions as a JSON text.
 */
interface DisplayObstructionsBinding {
    val displayObstructionsInfo: String
}
