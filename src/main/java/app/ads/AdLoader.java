/*
 * Promo data type that AdFormatHandler expects to find in a context's data field.
 */
package app.ads;

import app.news.PromoData2;

public class AdLoader extends PromoData2 {
}
