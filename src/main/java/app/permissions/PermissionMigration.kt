package app.permissions

/**
 * Marks that the permission preferences are migrated before use: PermissionMigrationProvider takes one
 * before it hands out the "FelisPermissions" preferences (NetworkFactory provides it).
 */
class PermissionMigration
