/*
 * Static helpers: a depth-first delete of a file tree, and posting a Runnable to the main looper.
 */
package app.news

import android.os.Handler
import android.os.Looper
import java.io.File

object FileUtils {
    @JvmStatic
    fun deleteRecursively(file: File): Boolean {
        if (file.exists()) {
            if (file.isDirectory) {
                var ok = true
                for (dirFile in file.listFiles()!!) {
                    // The non-short-circuit and still tries every child after one fails; the
                    // directory itself is deleted only if all of its children were.
                    ok = ok and deleteRecursively(dirFile)
                }
                if (ok && file.delete()) {
                    return true
                }
            } else {
                return file.delete()
            }
        }
        // A path that does not exist yields false.
        return false
    }

    @JvmStatic
    fun runOnMainThread(r: Runnable) {
        Handler(Looper.getMainLooper()).post(r)
    }

}
