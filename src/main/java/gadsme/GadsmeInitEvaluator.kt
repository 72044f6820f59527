/*
 * evaluate ignores its argument, null included, and returns true, so this evaluator never blocks a
 * check on its own.
 */
package gadsme

import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo

/**
 * Marks a check whose Gadsme vendor initialisation follows the interest-based ads check; listing it
 * is what counts (hasEvaluator), so evaluating it always passes.
 */
class GadsmeInitEvaluator : Evaluator {
    override fun evaluate(evaluatorInfo: EvaluatorInfo?): Boolean = true
}
