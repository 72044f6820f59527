/*
 * Declares an interface whose companion object exposes an integer value of zero.
 */
package app.loader

interface Config2 {

    companion object {

        val VALUE: Int = 0
    }
}
