/*
 * Returns whether maskBitString has '1' at bitIndex; payload is ignored.
 */
package app.compliance4

import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo

class TcfVendorConsentEvaluator(
    private val maskBitString: String,
    private val bitIndex: Int,
) : Evaluator {

    override fun evaluate(payload: EvaluatorInfo?): Boolean {
        val length = maskBitString.length
        // An index past the end counts as no consent; for example, length 5 with bitIndex 5 gives
        // false.
        if (length <= bitIndex) {
            return false
        }
        return maskBitString[bitIndex] == '1'
    }
}
