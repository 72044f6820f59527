/*
 * One shared migration instance behind a factory that always returns it.
 */
package usersupport

import dagger.internal.Factory

/**
 * The user-support preferences' migration step, handed to UserSupportPreferencesProvider (which moves the legacy
 * pending-message flag when it opens the preferences); one shared instance.
 */
class UserSupportMigration {
    class InstanceHolder {
        companion object {
            /**
             * The lambda reads instance only when get() runs, after the companion has set it.
             */
            @JvmField
            val INSTANCE: Factory<UserSupportMigration> = Factory { instance }

            private val instance = UserSupportMigration()
        }
    }
}
