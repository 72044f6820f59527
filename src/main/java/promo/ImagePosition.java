/*
 * Three vertical placements used for promo background and overlay images.
 */
package promo;

public enum ImagePosition {
    TOP,
    CENTER,
    BOTTOM
}
