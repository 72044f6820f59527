/*
 * Implementation that stores only the owner string and the purpose code. The two booleans are
 * always false and the two resolvers always null. equals, hashCode and toString cover all six
 * properties and treat the fixed ones as constants.
 */
package app.measurement.internal;

public final class FileComplianceOptionsImpl extends FileComplianceOptions {

    public final String fileOwner;

    public final int filePurpose;

    public FileComplianceOptionsImpl(String fileOwner, int filePurpose) {
        this.fileOwner = fileOwner;
        this.filePurpose = filePurpose;
    }

    @Override
    public final int getFilePurpose() {
        return this.filePurpose;
    }

    @Override
    public final String getFileOwner() {
        return this.fileOwner;
    }

    @Override
    public final boolean hasDifferentDmaOwner() {
        return false;
    }

    @Override
    public final boolean skipChecks() {
        return false;
    }

    @Override
    public final v0_2 getDataForwardingNotAllowedResolver() {
        return null;
    }

    @Override
    public final u0_2 getMultipleProductIdGroupsResolver() {
        return null;
    }

    /**
     * Matches any FileComplianceOptions with an equal owner and purpose, both booleans false and
     * both resolvers null. The purpose is compared through v.g_2.b rather than ==. fileOwner must
     * be non-null, or this call throws NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FileComplianceOptions)) {
            return false;
        }
        FileComplianceOptions fileComplianceOptions = (FileComplianceOptions) obj;
        if (this.fileOwner.equals(fileComplianceOptions.getFileOwner()) && !fileComplianceOptions.hasDifferentDmaOwner() && !fileComplianceOptions.skipChecks() && fileComplianceOptions.getDataForwardingNotAllowedResolver() == null && fileComplianceOptions.getMultipleProductIdGroupsResolver() == null && v.g_2.b(this.filePurpose, fileComplianceOptions.getFilePurpose())) {
            return true;
        }
        return false;
    }

    /**
     * Each step XORs with 1000003 and then multiplies by it, folding in the properties in this
     * order: owner, the two booleans, the two resolvers, then the purpose. The purpose's hash
     * comes from v.g_2.c, in step with the v.g_2.b comparison in equals.
     */
    @Override
    public final int hashCode() {
        // The constant properties contribute fixed hashes: false is 1237, null is 0.
        return ((((((((((this.fileOwner.hashCode() ^ 1000003) * 1000003) ^ 1237) * 1000003) ^ 1237) * 1000003) ^ 0) * 1000003) ^ 0) * 1000003) ^ v.g_2.c(this.filePurpose);
    }

    @Override
    public final String toString() {
        // The purpose is printed through y0_2.a rather than as the raw int.
        return "FileComplianceOptions{fileOwner=" + this.fileOwner + ", hasDifferentDmaOwner=false, skipChecks=false, dataForwardingNotAllowedResolver=null, multipleProductIdGroupsResolver=null, filePurpose=" + y0_2.a(this.filePurpose) + "}";
    }
}
