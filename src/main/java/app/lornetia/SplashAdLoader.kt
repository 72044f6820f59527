package app.lornetia

/**
 * The startup flow (LorneTia): [loadAd] runs the steps before the game (consent, sign-in, splash ad load);
 * [showWithProgress] shows the splash ad with its progress, then runs the steps after it.
 */
interface SplashAdLoader {
    fun loadAd(onReady: () -> Unit)

    fun showWithProgress(onProgressUpdated: (progress: Float) -> Unit, onDone: () -> Unit)
}
