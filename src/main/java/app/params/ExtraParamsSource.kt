/*
 * Contract for any source of extra key-value request parameters, read through a single property.
 */
package app.params

interface ExtraParamsSource {
    val params: Map<String, Any>
}
