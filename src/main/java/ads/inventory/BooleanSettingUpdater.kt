/*
 * A settings edit that writes the stored personalization flag into a presenter config.
 */
package ads.inventory

import ads.presenter.PresenterConfig

internal class BooleanSettingUpdater(
    private val adsPersonalized: Boolean
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        (value as PresenterConfig).adsPersonalized = adsPersonalized
    }
}
