/*
 * Declares an abstract type that has only an empty companion object and no other members.
 */
package app.di.activity

abstract class ProvidersModule {
    companion object
}
