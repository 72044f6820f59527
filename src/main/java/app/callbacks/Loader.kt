/*
 * Single-method callback that accepts one value of type TArg.
 */
package app.callbacks

interface Loader<TArg> {
    fun load(value: TArg)
}
