package networking.client

/**
 * Wrapper class for task results that includes max cache time
 */
data class TaskResult(val data: String?, val maxCacheTime: Long)
