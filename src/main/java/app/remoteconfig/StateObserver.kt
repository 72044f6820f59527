/*
 * Observer for load results that relaunches the ConfigImpl update each time the result is Idle and
 * ignores any other result.
 */
package app.remoteconfig

import app.settings.LoadResult

class StateObserver<T, R, O, S>(
    private val owner: ConfigImpl,
    private val getter: (T, R) -> O,
    private val firstNotify: ak.u_2,
    private val liveData: f1.r_2<S>,
) : (LoadResult) -> Unit {
    override fun invoke(loadResult: LoadResult) {
        if (loadResult is LoadResult.Idle) {
            ConfigImpl.launchUpdate(owner, getter, firstNotify, liveData)
        }
    }
}
