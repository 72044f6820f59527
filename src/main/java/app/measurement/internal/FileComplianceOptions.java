/*
 * Abstract set of compliance properties for a file: an owner string, an int purpose code, two
 * boolean switches and two resolver objects. The static block builds DEFAULT as a
 * FileComplianceOptionsImpl with purpose code 1. That block also runs the required-property check
 * and throws if it fails.
 */
package app.measurement.internal;

public abstract class FileComplianceOptions {
    public static final FileComplianceOptions DEFAULT;

    public abstract v0_2 getDataForwardingNotAllowedResolver();

    public abstract u0_2 getMultipleProductIdGroupsResolver();

    public abstract int getFilePurpose();

    public abstract String getFileOwner();

    public abstract boolean hasDifferentDmaOwner();

    public abstract boolean skipChecks();

    static {
        // Both required properties are always set, so this check never fails.
        byte b = 1 | 2;
        if (b != 3) {
            StringBuilder sb = new StringBuilder();
            // Each property whose bit is unset would add its own name to the error message.
            if ((b & 1) == 0) {
                sb.append(" hasDifferentDmaOwner");
            }
            if ((b & 2) == 0) {
                sb.append(" skipChecks");
            }
            throw new IllegalStateException(b_2.b("Missing required properties:", String.valueOf(sb)));
        }
        DEFAULT = new FileComplianceOptionsImpl("", 1);
    }
}
