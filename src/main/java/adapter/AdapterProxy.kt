package adapter

/**
 * An ad provider that the app hands to the ad mediation SDK (PresenterConfig.adProviderProxyFactories), such as the
 * engine's own cross-promo interstitial ([ads.engine.EngineAdapter]).
 */
interface AdapterProxy
