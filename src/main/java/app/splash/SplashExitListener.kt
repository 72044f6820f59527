/*
 * Ends the platform splash screen at once by hiding its view and removing it, with no exit
 * animation.
 */
package app.splash

import android.window.SplashScreen
import android.window.SplashScreenView
import androidx.annotation.RequiresApi

@RequiresApi(31)
object SplashExitListener : SplashScreen.OnExitAnimationListener {

    override fun onSplashScreenExit(splashScreenView: SplashScreenView) {
        splashScreenView.alpha = 0f;
        splashScreenView.remove();
    }

}
