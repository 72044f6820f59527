/*
 * Maps an Evaluators value to a concrete Evaluator. The age and CCPA evaluators receive the
 * shared-preferences data, and the TCF evaluator receives the context fields. The when is used as
 * an expression without an else branch, so it must cover every enum value and any new value needs
 * its own branch here.
 */
package compliance.evaluator

import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.age.AgeLimitEvaluator
import gadsme.GadsmeInitEvaluator
import app.compliance4.TcfVendorConsentEvaluator
import daltetra.DalteTraEvaluator

class EvaluatorFactory {
    fun provideEvaluator(
        desiredEvaluator: Evaluators,
        sharedPreferencesData: SharedPreferencesDataProvider,
        context: EvaluatorContext = EvaluatorContext()
    ): Evaluator {
        return when (desiredEvaluator) {
            Evaluators.AGE -> AgeLimitEvaluator(sharedPreferencesData)
            Evaluators.TCF_VENDOR_CONSENT -> {
                // Both TCF fields must be set. With the default EvaluatorContext, the first check
                // throws with the message naming tcfConsentMaskBitString.
                val consentMaskBitString = context.tcfConsentMaskBitString
                    ?: throw EvaluatorException("Missing tcfConsentMaskBitString")
                val consentBitIndex = context.tcfConsentBitIndex
                    ?: throw EvaluatorException("Missing tcfConsentBitIndex")
                TcfVendorConsentEvaluator(consentMaskBitString, consentBitIndex)
            }
            Evaluators.CCPA_PRIVACY -> DalteTraEvaluator(sharedPreferencesData)
            // Takes no arguments, so it uses neither the preferences nor the context.
            Evaluators.GADSME_INIT -> GadsmeInitEvaluator()
        }
    }
}
