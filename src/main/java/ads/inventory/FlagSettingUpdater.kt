/*
 * A settings edit that writes the stored test-mode flag into a presenter config.
 */
package ads.inventory

import ads.presenter.PresenterConfig

internal class FlagSettingUpdater(
    private val testMode: Boolean
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        (value as PresenterConfig).testMode = testMode
    }
}
