/*
 * Exposes the stored birth year and gender through UserComplianceData, reading the compliance
 * library's shared preferences on every access. Gender is null when nothing is stored under its
 * key.
 */
package app.compliance2

import app.storage.ComplianceDataKey
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

class SharedPreferencesComplianceData(
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
) : UserComplianceData {
    override val birthYear: Int?
        get() = sharedPreferencesDataProvider.getBirthYear()

    override val gender: String?
        get() = ComplianceDataKey.GENDER.sharedPrefsKey.let { sharedPreferencesDataProvider.preferencesFor(it).getString(it, null) }
}
