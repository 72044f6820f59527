/*
 * decorate supplies the activity and container that later onResult calls act on;
 * ScreenCaptureController drops any results that arrive before it.
 */
package app.navigation

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.navigation.Navigation

/**
 * Adjusts the navigation container before it is added over the game, and hears before each
 * navigation whether the screen it opens shows the container.
 */
internal interface ContainerDecorator : Navigation.BooleanCallback {
    fun decorate(navigation: NavigationImpl, activity: FragmentActivity, container: View, startDestinationId: Int?)
}
