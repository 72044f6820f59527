/*
 * Compares for an exact, case-sensitive match with one fixed name.
 */
package integrity

/**
 * The "tencent" build checks that the Application class keeps its name.
 */
object ClassNameValidator {
    private const val EXPECTED = "com.ixtenix.sabretooth.SabretoothApplication"

    fun isAllowed(className: String): Boolean = className == EXPECTED
}
