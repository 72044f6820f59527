/*
 * Holds the activity, the splash ad and the services around them for one startup run; everything
 * except splashAdDeferred is fixed at construction.
 */
package app.lornetia

import ads.splash.SplashAd
import androidx.fragment.app.FragmentActivity as HostActivity
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the startup flow needs for its splash ad. [splashAdDeferred] is the load under way: the ad's load and
 * fail callbacks complete it and clear it.
 */
class LorneTiaAds(
    val activity: HostActivity,
    val splashAd: SplashAd,
    val billing: Billing,
    val config: Config,
    val session: Session,
    val mainDispatcher: CoroutineDispatcher,
    val isChina: Boolean,
) {
    /**
     * Null when no load is waiting; LoadSplashAdCoroutine sets a fresh one before each load.
     */
    var splashAdDeferred: CompletableDeferred<Unit>? = null
}

/** The same data under the name the splash ad's fail callback uses. */
typealias SplashAdController = LorneTiaAds
