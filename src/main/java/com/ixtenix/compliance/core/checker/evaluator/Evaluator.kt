/*
 * evaluatorInfo defaults to null, so evaluate() may be called with no argument.
 */
package com.ixtenix.compliance.core.checker.evaluator

import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo

/** Evaluates one evaluator of a compliance check with the parameters the config gives it. */
interface Evaluator {
    fun evaluate(evaluatorInfo: EvaluatorInfo? = null): Boolean
}
