/*
 * Orders files by last-modified time, oldest first, when sorting ascending.
 */
package storage.cache

import java.io.File

internal class LastModifiedComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        return first.lastModified().compareTo(second.lastModified())
    }
}
