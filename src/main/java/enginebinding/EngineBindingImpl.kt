package enginebinding

/** What EngineBoundFactory pairs the activity with the engine binding in: the engine's cross-promo interstitial factory. */
typealias EngineBindingImpl = ads.engine.InterstitialCrosspromoFactory
