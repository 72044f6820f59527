/*
 * Interface whose only member is a ZERO constant in its companion.
 */
package compliance.di

interface Placeholders {
	companion object {
		const val ZERO = 0
	}
}
