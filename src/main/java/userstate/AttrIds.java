/*
 * Holds Android attribute id arrays for styleable lookups as public constants. Several sets share
 * ids: backgroundAttrs and strokeAttrs have the same ten entries, paddingAttrs is the first four
 * of textAttrs, and colorAttrs appears in full inside both.
 */
package userstate;

// Styleable attribute id sets
public class AttrIds {
    /**
     * Each array is in ascending order, as obtainStyledAttributes expects, and a value read with
     * an array sits at the same index as its id here, so reordering or inserting entries shifts
     * those indexes.
     */
    public static final int[] colorAttrs = {16843247, 16843248, 16843249, 2130968910, 2130969555, 2130969556};
    public static final int[] layoutAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968903, 2130968904, 2130968905, 2130968909, 2130969331, 2130969396};
    public static final int[] iconAttrs = {2130969713};
    public static final int[] textAttrs = {16842930, 16843256, 2130968956, 2130968957, 2130969713};
    public static final int[] paddingAttrs = {16842930, 16843256, 2130968956, 2130968957};
    public static final int[] themeAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968895, 2130968899, 2130968943, 2130968945, 2130969027, 2130969056, 2130969061, 2130969087, 2130969113, 2130969123, 2130969345, 2130969374, 2130969463, 2130969475, 2130969498, 2130969554, 2130969664, 2130969732};
    public static final int[] marginAttrs = {16843239, 2130969083, 2130969346};
    public static final int[] sizeAttrs = {16843039, 16843040, 2130969272, 2130969276};
    public static final int[] stateAttrs = {16842994, 16843062, 2130968620, 2130969282, 2130969460, 2130969482, 2130969709};
    public static final int[] backgroundAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968910, 2130969555, 2130969556, 2130969564, 2130969565};
    public static final int[] strokeAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968910, 2130969555, 2130969556, 2130969564, 2130969565};
}
