/*
 * Generic callback that receives either a result value or a thrown error.
 */
package app.billing.purchase

interface ResultCallback2<T> {
    fun onSuccess(value: T)
    fun onError(t: Throwable)
}
