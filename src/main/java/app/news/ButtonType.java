/*
 * Reordering the constants changes which style a creative gets; NO_BUTTON, the last one, is the
 * default for creatives without one.
 */
package app.news;

/**
 * The style of a creative's button, in the order the pager's button styles are chosen by.
 */
public enum ButtonType {
    YELLOW,
    LIME,
    GRASS,
    ORANGE,
    GOLD,
    ROSE,
    MAGENTA,
    RED,
    BURGUNDY,
    PURPLE,
    LIGHT_PURPLE,
    GRAY,
    BLACK,
    COBALT,
    CYAN,
    AZURE,
    LAVENDER,
    NO_BUTTON
}
