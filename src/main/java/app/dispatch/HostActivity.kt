package app.dispatch

/** The activity hosting the game (a FragmentActivity), under the name billing and navigation take it by. */
typealias HostActivity = androidx.fragment.app.FragmentActivity
