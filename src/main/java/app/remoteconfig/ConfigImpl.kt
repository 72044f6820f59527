/*
 * Exposes a remote configuration through the Config interface by forwarding calls to a
 * RemoteConfigRepository. refresh, getString and state pass straight through. Each section
 * accessor calls fetchConfig, picks one field of the result, and gives null when no config is
 * returned. withConfig turns any suspend getter into LiveData: it runs the getter in the supplied
 * scope when created, and again on every change of the repository's state.
 */
package app.remoteconfig

import androidx.lifecycle.LiveData
import app.settings.Analytics
import app.settings.CacheSource
import app.settings.ConnectivityTest
import app.settings.DeviceInfo
import app.settings.ExternalApp
import app.settings.General
import app.settings.LoadResult
import app.settings.Placements
import app.settings.ServiceUrls
import app.settings.User
import app.settings.UserSupport
import app.settings.VideoGallery
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.config.domain.Ads
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The scope is used only by withConfig to launch getter runs, and the jobs it launches are not
 * kept here.
 */
class ConfigImpl(
    private val repository: RemoteConfigRepository,
    private val scope: CoroutineScope
) : Config {
    override fun refresh(source: CacheSource?) {
        return repository.refresh(source)
    }

    override suspend fun getString(): String? {
        return repository.getString()
    }

    override val state: LiveData<LoadResult>
        get() = repository.state

    /**
     * Each accessor below fetches the whole config again through the repository and returns only
     * the field its body names, which may not match the method name; here that is the userSupport
     * section.
     */
    override suspend fun getRemoteConfig(): UserSupport? {
        return repository.fetchConfig()?.userSupport
    }

    override suspend fun getFeatures(): General? {
        return repository.fetchConfig()?.general
    }

    override suspend fun getPlacements(): User? {
        return repository.fetchConfig()?.user
    }

    override suspend fun placements(): Placements {
        // Unlike the other accessors, this never returns null: a missing config yields a
        // Placements wrapping an empty map, so callers get an empty Placements instead of null.
        return repository.fetchConfig()?.placements ?: Placements(emptyMap())
    }

    override suspend fun getSession(): VideoGallery? {
        return repository.fetchConfig()?.videoGallery
    }

    override suspend fun getPrivacy(): ServiceUrls? {
        return repository.fetchConfig()?.serviceUrls
    }

    override suspend fun getNetwork(): DeviceInfo? {
        return repository.fetchConfig()?.deviceInfo
    }

    override suspend fun getTimestamp(): Long? {
        return repository.fetchConfig()?.timeStamp
    }

    override suspend fun getAdsConfig(): Analytics? {
        return repository.fetchConfig()?.analytics
    }

    override suspend fun getGdprConfig(): ConnectivityTest? {
        return repository.fetchConfig()?.connectivityTest
    }

    override suspend fun getAds(): Ads? {
        return repository.fetchConfig()?.ads
    }

    override suspend fun getTests(): List<ExternalApp>? {
        return repository.fetchConfig()?.externalApps
    }

    override fun <T> withConfig(getter: suspend Config.() -> T?): LiveData<T> {
        val mediator = MediatorLiveData<T>()
        // Shared by all runs of updateValue for this mediator and true until the first result is
        // set. This lets the first result through even when it equals the current, initially unset
        // value. For example, a getter returning null on its first run still sets null, which the
        // inequality check alone would skip.
        var firstNotify = true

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

        // Every state change runs the getter again; once the first result is set, a run only sets
        // the value if it differs from the current one.
        mediator.addSource(state, Observer {
            updateValue()
        })

        updateValue()

        return mediator
    }

}
