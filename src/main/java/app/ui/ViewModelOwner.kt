/*
 * Both members may be null; a lambda can implement StateModel.
 */
package app.ui

/** What the core factory's kind 3 reads: a holder whose view model, once there, takes the holder's state. */
interface ViewModelOwner {
    val viewModel: StateModel?
    val state: Any?

    fun interface StateModel {
        fun update(state: Any?)
    }
}
