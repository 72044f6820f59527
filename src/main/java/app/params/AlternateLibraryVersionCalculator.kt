/*
 * Either step can yield null: the class loader may define no package, or the manifest may lack the
 * attribute.
 */
package app.params

/**
 * The version of the felis library as its package declares it (the jar manifest's Implementation-Version); null when
 * the library is not packaged with one, and the "nALV" query parameter is then left out.
 */
object AlternateLibraryVersionCalculator {
    fun calculate(): String? = AlternateLibraryVersionCalculator::class.java.`package`?.implementationVersion
}
