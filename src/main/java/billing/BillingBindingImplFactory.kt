package billing

/**
 * The engine billing binding's factory under the name the activity graph uses for it; its slots are (lifecycle,
 * activity, scope, Billing, engine messenger, analytics, anti-addiction, main dispatcher).
 */
typealias BillingBindingImplFactory = app.billing.felis.BillingFlowFactory
