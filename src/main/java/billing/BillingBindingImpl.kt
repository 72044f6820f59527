package billing

/** The engine's billing binding under the name the activity graph uses for it. */
typealias BillingBindingImpl = app.billing.felis.FelisBillingBinding
