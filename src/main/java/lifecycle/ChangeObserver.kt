package lifecycle

/** LiveData's observer under the name the promo news manager uses. */
typealias ChangeObserver<T> = androidx.lifecycle.Observer<T>
