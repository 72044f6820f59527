/*
 * Width and height pair in pixels, as filled by realSize.
 */
package app.support

data class DisplaySize(val width: Int, val height: Int)
