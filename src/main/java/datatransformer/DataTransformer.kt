/*
 * Subclasses report whether they hold consent providers and append their vendors to a mutable list
 * the caller owns.
 */
package datatransformer

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor

/** Turns the consent data an earlier version stored into the current non-IAB vendors; [id] names the data. */
abstract class DataTransformer(val id: String) {
    abstract fun hasConsentProviders(): Boolean
    abstract fun addNonIabVendors(vendors: MutableList<NonIabVendor>)
}
