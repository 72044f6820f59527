/*
 * Carries optional inputs that only the TCF vendor-consent evaluator requires.
 */
package compliance.evaluator

data class EvaluatorContext(
    val tcfConsentMaskBitString: String? = null,
    val tcfConsentBitIndex: Int? = null,
)
