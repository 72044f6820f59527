/*
 * Extras whose map starts with the entries copied from another instance and can then be changed
 * with put. get casts the stored value unchecked.
 */
package app.viewmodel

class MutableExtras @JvmOverloads constructor(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {

    init {
        this.values.putAll(initialExtras.values)
    }


    @Suppress("UNCHECKED_CAST")
    override fun <T> get(
        key: CreationExtras.Key<T>
    ): T? = values[key] as T?

    fun <T> put(
        key: CreationExtras.Key<T>,
        value: T?
    ) {
        values[key] = value
    }
}
