package app.remoteconfig

import androidx.lifecycle.LiveData
import app.settings.AnalyticsConfig
import app.settings.CacheSource
import app.settings.ConnectivityTest
import app.settings.DeviceInfo
import app.settings.ExternalApp
import app.settings.GeneralInfo
import app.settings.LoadResult
import app.settings.ServiceUrls
import app.settings.User
import app.settings.UserSupport
import app.settings.VideoGallery2
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.config.domain.Ads
import f1.ChangeObserver
import f1.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every section getter reads a fresh fetchConfig result and yields null when no config is
 * available.
 */
class ConfigImpl(
    private val repository: RemoteConfigRepository,
    private val scope: CoroutineScope
) : Config {
    override fun refresh(source: CacheSource) {
        return repository.refresh(source)
    }

    override suspend fun getString(): String? {
        return repository.getString()
    }

    override fun observeState(): LiveData<LoadResult> {
        return repository.observeState()
    }

    override suspend fun getUserSupport(): UserSupport? {
        return repository.fetchConfig()?.userSupport
    }

    override suspend fun getGeneral(): GeneralInfo? {
        return repository.fetchConfig()?.general
    }

    override suspend fun getUser(): User? {
        return repository.fetchConfig()?.user
    }

    override suspend fun getVideoGallery(): VideoGallery2? {
        return repository.fetchConfig()?.videoGallery
    }

    override suspend fun getServiceUrls(): ServiceUrls? {
        return repository.fetchConfig()?.serviceUrls
    }

    override suspend fun getDeviceInfo(): DeviceInfo? {
        return repository.fetchConfig()?.deviceInfo
    }

    override suspend fun getTimeStamp(): Long? {
        return repository.fetchConfig()?.timeStamp
    }

    override suspend fun getAnalytics(): AnalyticsConfig? {
        return repository.fetchConfig()?.analytics
    }

    override suspend fun getConnectivityTest(): ConnectivityTest? {
        return repository.fetchConfig()?.connectivityTest
    }

    override suspend fun getAds(): Ads? {
        return repository.fetchConfig()?.ads
    }

    override suspend fun getExternalApps(): List<ExternalApp>? {
        return repository.fetchConfig()?.externalApps
    }

    /**
     * Each value comes from running the getter in the scope, once at subscribe time and again on
     * every state change. The first result is always set, even when it equals the current value,
     * so a null result still reaches observers.
     */
    override fun <T> subscribeTo(getter: suspend Config.() -> T): LiveData<T> {
        val mediator = MediatorLiveData<T>()
        var firstNotify = true

        // Each call starts a new coroutine and returns its Job; earlier runs are not cancelled, so
        // the one that finishes last wins.
        fun updateValue(): Job {
            return scope.launch {
                getter().also {
                    if (firstNotify.not()) {
                        // After the first value, only changed values are set
                        if (mediator.value != it) {
                            firstNotify = false
                            mediator.value = it
                        }
                    } else {
                        firstNotify = false
                        mediator.value = it
                    }
                }
            }
        }

        // Once any state change arrives, firstNotify is cleared, so that refresh and any later one
        // only set the value if it differs from the current one.
        mediator.addSource(observeState(), ChangeObserver {
            firstNotify = false
            updateValue()
        })

        // This initial run fills the value without waiting for a state change; it may race with
        // one fired from the source above.
        updateValue()

        return mediator
    }

}
