/*
 * For example, String's class with prefix x= and suffix ; yields x=java.lang.String;
 */
package app.backevent

/**
 * Builds a message that names a class: prefix, the class name, then the closing character.
 */
object TextFormatter {
    @JvmStatic
    fun format(type: Class<*>, prefix: String, suffix: Char): String = prefix + type.name + suffix
}
