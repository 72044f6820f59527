package migration

/** The user-support preferences' migration step under the name UserSupportPreferencesProvider imports. */
typealias UserSupportMigration = usersupport.UserSupportMigration
