/*
 * An abstract class with only an empty companion object.
 */
package app.di.activity

abstract class ModuleDefaults {
  companion object
}
