package app.di.activity

/**
 * The graph's factory of the engine's own cross-promo interstitials (EngineBoundFactory: a new one over the activity
 * and the engine binding on each get()).
 */
typealias PromoViewFactoryFactory = EngineBoundFactory
