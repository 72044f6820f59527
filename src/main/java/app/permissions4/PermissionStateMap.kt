/*
 * Builds a map that starts with exactly one entry, a permission id paired with its numeric state.
 */
package app.permissions4

/**
 * Map holding a permission id and its state; serialized to JSON and sent to the engine.
 */
class PermissionStateMap(
    permissionId: String,
    permissionState: Int,
) : HashMap<String, Int>() {

    init {
        put(permissionId, permissionState)
    }

    /**
     * This override and the others below only forward to the HashMap implementation and change no
     * behaviour.
     */
    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: Int): Boolean {
        return super.containsValue(value)
    }

    override fun get(key: String): Int? {
        return super.get(key)
    }

    override fun getOrDefault(
        key: String,
        defaultValue: Int,
    ): Int {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: String): Int? {
        return super.remove(key)
    }

    override fun remove(
        key: String,
        value: Int,
    ): Boolean {
        return super.remove(key, value)
    }
}
