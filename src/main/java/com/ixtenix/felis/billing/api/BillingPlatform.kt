/*
 * Lists the billing stores; only one, DEFAULT, is defined.
 */
package com.ixtenix.felis.billing.api

/**
 * The store an activity bills through.
 */
enum class BillingPlatform {
    DEFAULT
}
