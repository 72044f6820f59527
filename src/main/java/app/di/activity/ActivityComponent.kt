package app.di.activity

import app.lornetia.SplashAdLoader
import com.ixtenix.felis.MainActivity
import obstructions.DisplayObstructions

/**
 * Activity-scoped component; one instance serves one host activity.
 */
interface ActivityComponent {
  /**
   * Assigns every injected field of the given MainActivity.
   */
  fun inject(activity: MainActivity)

  fun getDisplayObstructions(): DisplayObstructions

  fun getSplashAdLoader(): SplashAdLoader

  /** The startup flow's progress source, under the name the activity's startup reads. */
  fun startupProgress(): SplashAdLoader = getSplashAdLoader()
}
