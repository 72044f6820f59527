package app.ads;

import app.news.PromoItem;

/**
 * Plain creative type that TypedAdFormat.createAd builds for type 0.
 */
public class AdFormat extends PromoItem {
}
