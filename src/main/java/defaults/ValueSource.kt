/*
 * The interface declares no members and only holds the constant baseValue, 0.
 */
package defaults

interface ValueSource {
    companion object {
        const val baseValue = 0
    }
}
