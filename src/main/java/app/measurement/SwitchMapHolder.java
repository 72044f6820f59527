/*
 * Builds a lookup table sized to ConsentStatus.values(), mapping positions 0 to 3 to case numbers
 * 1 to 4. Any further position keeps 0.
 */
package app.measurement;

public final class SwitchMapHolder {
    public static final int[] consentStatusMap = new int[ConsentStatus.values().length];

    static {
        try {
            consentStatusMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            consentStatusMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            consentStatusMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            consentStatusMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
