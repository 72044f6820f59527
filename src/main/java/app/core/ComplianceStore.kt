/*
 * Declares storage for compliance data. Module config, preference collector payload and global
 * vendor list each pair a suspending save with a plain get, while the consent string and
 * NonIabVendor list can only be read.
 */
package app.core

import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor

interface ComplianceStore {
    @Suppress("unused")
    fun getConsentString(): String

    suspend fun saveModuleConfig(moduleConfig: ComplianceModuleConfig)

    fun getModuleConfig(): ComplianceModuleConfig

    suspend fun savePreferences(preferenceCollectorPayload: PreferenceCollectorPayload)

    fun getPreferenceCollectorPayload(): PreferenceCollectorPayload

    suspend fun saveGlobalVendorList(globalVendorList: GlobalVendorList)

    fun getGlobalVendorList(): GlobalVendorList

    fun getNonIabVendors(): List<NonIabVendor>
}
