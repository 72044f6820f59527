/*
 * Declares an empty class with an empty companion object and no members.
 */
package app.support

public class DefaultsHolder {
    public companion object
}
