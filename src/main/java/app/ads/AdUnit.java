/*
 * Ad-specific PromoContext that adds no members of its own.
 */
package app.ads;

import promo.PromoContext;

public class AdUnit extends PromoContext {
}
