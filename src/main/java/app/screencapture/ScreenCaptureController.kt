/*
 * decorate only remembers the activity and container, which later results act on, and results
 * before it are dropped. A false result clears the background at once. A true one launches a
 * capture on the main scope and sets the frame when it arrives.
 */
package app.screencapture

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.navigation.ContainerDecorator
import app.navigation.NavigationImpl
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The navigation container's decorator when screen capture is on: a screen that shows the container gets the game's
 * last frame as its background; one that hides it drops the frame.
 */
internal class ScreenCaptureController(
    private val processor: ScreenCaptureProcessor,
    private val mainScope: Lazy<CoroutineScope>,
) : ContainerDecorator {

    private var activity: FragmentActivity? = null
    private var container: View? = null

    override fun decorate(navigation: NavigationImpl, activity: FragmentActivity, container: View, startDestinationId: Int?) {
        this.activity = activity
        this.container = container
    }

    override fun onResult(result: Boolean) {
        val activity = activity ?: return
        val container = container ?: return
        if (!result) {
            container.background = null
            return
        }
        // Dagger's Lazy fetches the scope on the first true result, not at construction.
        mainScope.get().launch {
            // The capture suspends, so the background changes only after the frame is drawn and
            // copied.
            container.background = BitmapDrawable(activity.resources, processor.capture(activity))
        }
    }
}
