/*
 * A field holder with no logic. A new item has installed false, slot 0, enabled false, no button
 * text and NO_BUTTON until they are set.
 */
package app.news;

/**
 * The promoted app of one news creative: its package, whether that app is already installed on
 * the device (such a creative is not shown), and the creative's slot in its news list.
 */
public class PromoItem {

    /**
     * Package name of the promoted app; empty when the creative promotes no app.
     */
    public String appId;

    /**
     * Set by NewsManager.checkAppsInstalled when the promoted app is installed.
     */
    public boolean installed;

    /**
     * Index of the creative in its news list, as parsed; NewsInteractionHandler keys the
     * impression mask on it.
     */
    public int slot;

    /**
     * The creative is a panoramic image that the page pans with the device's motion ("pan").
     */
    public boolean enabled;

    /**
     * Style and text of the creative's button; NO_BUTTON when the creative names none.
     */
    public ButtonType buttonType = ButtonType.NO_BUTTON;
    /**
     * Null when not set.
     */
    public String buttonText;
}
