/*
 * Decides whether the user is over an age limit, computing the age from a stored birth year when
 * possible and otherwise falling back to a stored pass flag.
 */
package compliance.age

import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import java.util.Calendar

class AgeLimitEvaluator(private val sharedPreferencesData: SharedPreferencesDataProvider) : Evaluator {

    override fun evaluate(evaluatorInfo: EvaluatorInfo?): Boolean {
        val ageLimitString = evaluatorInfo?.parameters?.get("AGE_LIMIT")
        val ageLimit = ageLimitString?.toInt()
        val birthYear = sharedPreferencesData.getBirthYear()

        if (ageLimit != null && birthYear != null && birthYear > 0) {
            val yearNow = Calendar.getInstance().get(Calendar.YEAR)
            // The comparison is strict and by calendar year only, so a limit of 16 with a year
            // difference of exactly 16 gives false.
            return ((yearNow - birthYear) > ageLimit)
        }

        val gdprUserSubjectToLaw = sharedPreferencesData.isAgeLimitPassed()
        return gdprUserSubjectToLaw ?: false
    }
}
