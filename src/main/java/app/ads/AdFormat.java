/*
 * Plain creative type that TypedAdFormat builds for type 0; it adds nothing of its own.
 */
package app.ads;

import promo.PromoCreativeData;

public class AdFormat extends PromoCreativeData {
}
