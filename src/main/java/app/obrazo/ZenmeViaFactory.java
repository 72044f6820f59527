package app.obrazo;

import app.news.UidSource;
import promo.PromoCreativeData;

public class ZenmeViaFactory extends UidSource {

    /**
     * Each call returns a new ZenmeViaEvent, never a shared one.
     */
    @Override
    public PromoCreativeData create() {
        return new ZenmeViaEvent();
    }
}
