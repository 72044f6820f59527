package app.obrazo;

import promo.PromoCreativeData;

/**
 * Promo item type that ZenmeViaFactory returns for auto news.
 */
public class ZenmeViaEvent extends PromoCreativeData {
}
