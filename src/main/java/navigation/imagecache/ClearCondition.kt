package navigation.imagecache

/**
 * Condition for clearing image cache from memory.
 */
interface ClearCondition {
    /**
     * Checked on each navigation close; returning false leaves the memory cache as it is.
     */
    fun shouldClear(): Boolean
}
