package com.ixtenix.engine.loadingscreen

import app.dispatch.HostActivity
import app.lornetia.SplashAdLoader

interface LoadingScreenBinding {
    fun setup(activity: HostActivity, loader: SplashAdLoader)

    /** The same setup, under the name the game activity's startup calls. */
    fun attach(activity: HostActivity, loader: SplashAdLoader) = setup(activity, loader)
    fun setProgress(progress: Float)
    /**
     * A value of -1 for progress or totalProgress is the default when no counts are passed.
     */
    fun setProgressText(text: String, progress: Int = -1, totalProgress: Int = -1)
    fun show()
    fun hide()
    fun isShowing(): Boolean
    fun showPostLoadingDialog()
}
