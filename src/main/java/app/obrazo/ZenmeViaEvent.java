package app.obrazo;

import app.news.PromoItem;

/**
 * Promo item type that ZenmeViaFactory returns for auto news.
 */
public class ZenmeViaEvent extends PromoItem {
}
