package errors

/**
 * Thrown when the consumer confirms a product that has no completed purchase stored.
 */
class MissingPurchaseException : Exception("No completed purchase stored for the product")
