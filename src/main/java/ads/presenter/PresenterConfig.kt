package ads.presenter

/** Settings handed to the mediation SDK on initialize; updateSettings changes the flags. */
data class PresenterConfig(
    var adsPersonalized: Boolean,
    var testMode: Boolean,
    val smartBannerEnabled: Boolean,
    val loggingEnabled: Boolean,
    val offlineImageRes: List<Int>,
    val adProviderProxyFactories: List<Any>,
    var coppa: Boolean = false
)
