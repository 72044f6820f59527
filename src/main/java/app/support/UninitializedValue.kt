/*
 * Sentinel object that SafeLazy stores to mark its value as not yet computed.
 */
package app.support

object UninitializedValue
