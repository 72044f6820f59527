/*
 * createAd delegates to create, so a subclass that overrides create changes both; each call
 * returns a new default-constructed creative.
 */
package app.news;

import promo.PromoCreativeData;
import promo.PromoFormat;

/**
 * A creative format whose creatives come from create(); ZenmeViaFactory makes auto news
 * creatives with it.
 */
public class UidSource extends PromoFormat {

    public PromoCreativeData create() {
        return new PromoCreativeData();
    }

    @Override
    public PromoCreativeData createAd() {
        return create();
    }
}
