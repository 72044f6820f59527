/*
 * Models a load outcome: ready, idle, or failed with an exception.
 */
package app.settings

sealed class LoadResult {
    object Ready : LoadResult()
    object Idle : LoadResult()
    class Error(exception: Exception) : LoadResult()
}
