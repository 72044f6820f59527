/*
 * An exception that carries an integer code along with its message.
 */
package exceptions

class CodedException(val code: Int, message: String) : Exception(message)
