/*
 * Declares an interface with no members, whose empty companion object can host extension
 * functions.
 */
package app.velnolor

interface DialogDefaults {
    companion object
}
