/*
 * Three product kinds in fixed order, with ordinals Consumable 0, NonConsumable 1 and Subscription
 * 2.
 */
package com.ixtenix.engine.billing.message;

import androidx.annotation.Keep;

/**
 * Product type sent by the game as the index "t" of a Product.
 */
@Keep
public enum ProductType {
    Consumable,
    NonConsumable,
    Subscription
}
