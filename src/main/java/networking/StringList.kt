package networking

/**
 * Distinct type so Moshi can bind StringListAdapter to it.
 */
internal class StringList : ArrayList<String>()
