/*
 * Unchecked exception that EvaluatorFactory throws when a required context value is missing.
 */
package compliance.evaluator

class EvaluatorException(message: String) : RuntimeException(message)
