/*
 * increment reads videoCount (0 if absent), stores it plus one asynchronously with apply, and
 * returns the new value, so the first call returns 1.
 */
package app.storage2

import android.content.SharedPreferences
import dagger.Lazy

class VideoCounter(
    private val sharedPreferences: Lazy<SharedPreferences>
) : Counter {

    override fun increment(): Int =
        sharedPreferences.get().getInt("videoCount", 0)
            .also {
                sharedPreferences.get().edit().apply {
                    putInt("videoCount", it + 1)
                    apply()
                }
            }
            .inc()
}
