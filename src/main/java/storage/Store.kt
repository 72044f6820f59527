package storage

/**
 * The loading screen's store: whether the in-app purchase disclaimer has been shown.
 */
interface Store {

    /** Records that the disclaimer was shown (the loading screen sets it when it hides). */
    fun setIapDisclaimerShown(shown: Boolean)

    /** True when an earlier run stored the disclaimer as shown, i.e. the state was restored from storage. */
    fun isRestored(): Boolean
}
