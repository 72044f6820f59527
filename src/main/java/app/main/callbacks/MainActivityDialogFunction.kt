/*
 * Callback chosen by type: 0 sends _NativeDialogCancelled to NativeInterface, 1 returns
 * provideDependency's result, and any other value injects the activity through its component; both
 * of the other branches return Unit.
 */
package app.main.callbacks

import com.ixtenix.felis.MainActivity

class MainActivityDialogFunction(private val activity: MainActivity, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                activity.engineMessenger.sendMessage(
                    "NativeInterface",
                    "_NativeDialogCancelled",
                    ""
                )
                Unit
            }
            1 -> activity.provideDependency()
            else -> {
                activity.activityComponent.inject(activity)
                Unit
            }
        }
    }
}
