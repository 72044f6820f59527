package extension

/**
 * An optional extension of the game activity, found through ServiceLoader (at most one) and loaded with the
 * activity as a plugin.Loadable.
 */
interface ActivityExtension
