/*
 * Returns true only when the stored IABUSPrivacy_String has 'Y', 'N' and 'N' as its second, third
 * and fourth characters; a missing string gives false.
 */
package daltetra

import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

class DalteTraEvaluator(private val sharedPreferencesData: SharedPreferencesDataProvider) :
    Evaluator {
    override fun evaluate(info: EvaluatorInfo?): Boolean {
        val key = "IABUSPrivacy_String"
        val iUSUSPrivacyString =
            sharedPreferencesData.preferencesFor(key).getString(key, null)
        return if (iUSUSPrivacyString != null) {
            // For example "1YNN" gives true and "1YNY" gives false; the first character is never
            // read, and a value shorter than four characters throws.
            iUSUSPrivacyString[1] == 'Y' && iUSUSPrivacyString[2] == 'N' && iUSUSPrivacyString[3] == 'N'
        } else {
            false
        }
    }
}
