/*
 * Holds five static integer arrays under fixed names; the class has no behavior, and nothing here
 * checks or interprets the values.
 */
package app.di.activity;

public class StyleableResources {

    /**
     * final fixes only the array reference, not its contents; a change to any element is seen by
     * every reader of this shared array.
     */
    public static final int[] attrsCardView = new int[]{
            16842960,
            2130968901,
            2130968955,
            2130968965,
            2130969122,
            2130969387,
            2130969388,
            2130969389,
            2130969390,
            2130969391,
            2130969437
    };

    public static final int[] attrsDialog = new int[]{
            16842755,
            16843245,
            2130968641,
            2130969335
    };

    public static final int[] attrsSwitch = new int[]{
            16844014,
            2130968578,
            2130969281,
            2130969710
    };

    public static final int[] attrsBanner = new int[]{
            2130969525
    };

    public static final int[] attrsToolbar = new int[]{
            16842753,
            16842960,
            2130969443
    };
}
