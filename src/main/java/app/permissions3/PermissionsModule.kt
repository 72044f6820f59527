package app.permissions3

/** Module argument of PermissionsComponent; the component needs nothing from it (its callers pass null). */
class PermissionsModule
