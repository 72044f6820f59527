package com.ixtenix.felis

import android.content.Intent
import app.splash.BaseSplashActivity

/**
 * The launcher: shows the splash, then hands over to the game activity.
 */
class SplashActivity : BaseSplashActivity() {

    // The launching intent's extras (a tapped notification's) go on to the game activity.
    override fun createNextIntent(): Intent = Intent(this, MainActivity::class.java).setFlags(DEFAULT_FLAGS).putExtras(intent)
}
