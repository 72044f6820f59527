package plugin

import androidx.fragment.app.FragmentActivity
import app.callbacks.Loader

/** A plug-in found on the class path that is loaded with the activity hosting it. */
typealias Loadable = Loader<FragmentActivity>
