/*
 * DataSource is a fun interface, so a lambda that returns the stored value can serve as one.
 */
package app.core

/** What the core factory's kind 0 reads: a repository whose data source loads the stored value. */
interface ComplianceRepository {
    val dataSource: DataSource

    fun interface DataSource {
        fun load(): Any?
    }
}
