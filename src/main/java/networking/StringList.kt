/*
 * A non-generic String list, so it can be named by a plain Class.
 */
package networking

class StringList : ArrayList<String>()
