/*
 * An exception that carries an integer code next to its message and can only be created inside its
 * module.
 */
package app.error

class CodedException internal constructor(val code: Int, message: String) : Exception(message)
