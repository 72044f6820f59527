/*
 * A stateless factory whose get() builds a new PreferenceMigrator on each call; SingletonHolder
 * keeps one shared factory instance.
 */
package persistence

import app.storage.PreferenceMigrator
import dagger.internal.Factory

/** Builds the migrator that moves preference groups between the public and private stores. */
class StorageFactory : Factory<PreferenceMigrator> {
    override fun get() = PreferenceMigrator()

    object SingletonHolder {
        @JvmField
        val INSTANCE = StorageFactory()
    }
}
