/*
 * Guards list operations by locking on the list object itself. These helpers exclude one another,
 * and other code only when it locks the same list.
 */
package app.support

inline fun <T> List<T>.findSynchronized(predicate: (T) -> Boolean): T? {
    synchronized(this) {
        for (element in this) {
            if (predicate(element)) return element
        }
        return null
    }
}

inline fun <T> MutableList<T>.addSynchronized(element: T, checkDuplicate: Boolean = true) {
    synchronized(this) {
        // By default, duplicates are skipped by equals, which makes each add linear in the list
        // size.
        if (!checkDuplicate || !contains(element)) {
            add(element)
        }
    }
}

inline fun <T> List<T>.forEachSnapshot(call: (T) -> Unit) {
    // Copies the list under the lock and runs the callback outside it, so the callback may change
    // the list without a ConcurrentModificationException.
    synchronized(this) { ArrayList(this) }.forEach(call)
}

inline fun <T> MutableList<T>.removeSynchronized(element: T) {
    synchronized(this) {
        remove(element)
    }
}

inline fun <T> MutableList<T>.replaceAllSynchronized(items: List<T>) {
    synchronized(this) {
        clear()
        addAll(items)
    }
}
