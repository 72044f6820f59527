/*
 * Both methods split on dots and pad the shorter version with zeros, so 3.3 and 3.3.0 compare
 * equal.
 */
package app.compliance.state

/** Compares dotted version names ("3.3.1") part by part as numbers; missing parts count as 0. */
class VersionComparator {

    /** The highest part in which two versions differ. */
    enum class VersionLevel { MAJOR, MINOR, PATCH, NONE }

    /**
     * Parts that are not numbers read as 0, so 3.x.1 equals 3.0.1.
     */
    private fun parts(version: String): List<Int> = version.split('.').map { it.trim().toIntOrNull() ?: 0 }

    fun compare(first: String, second: String): Int {
        val a = parts(first)
        val b = parts(second)
        for (i in 0 until maxOf(a.size, b.size)) {
            val difference = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (difference != 0) return difference
        }
        return 0
    }

    fun getVersionLevel(first: String, second: String): VersionLevel {
        val a = parts(first)
        val b = parts(second)
        val levels = listOf(VersionLevel.MAJOR, VersionLevel.MINOR)
        for (i in 0 until maxOf(a.size, b.size)) {
            if (a.getOrElse(i) { 0 } != b.getOrElse(i) { 0 }) return levels.getOrElse(i) { VersionLevel.PATCH }
        }
        return VersionLevel.NONE
    }
}
