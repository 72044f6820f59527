/*
 * Passes BillingDelegate.load to InitializerProvider as its setup function.
 */
package com.ixtenix.felis.billing.api

import app.provider2.InitializerProvider

public class FelisBillingInitProvider : InitializerProvider(BillingDelegate::load)
