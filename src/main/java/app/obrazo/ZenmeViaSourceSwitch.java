/*
 * Parses and creates promo data by kind: parsing always defers to the base factory, while creation
 * picks the concrete data type from kind.
 */
package app.obrazo;

import org.json.JSONObject;

import app.ads.AdLoader;
import app.news.PromoData2;
import parsing.PromoDataFactory;

public class ZenmeViaSourceSwitch extends PromoDataFactory {
    public final int kind;

    public ZenmeViaSourceSwitch(int kindNo) {
        this.kind = kindNo;
    }

    @Override
    public PromoData2 parseFromJson(JSONObject jsonObject) {
        // Both branches call the base parser, so kind does not change parsing.
        switch (this.kind) {
            case 1:
                return super.parseFromJson(jsonObject);
            default:
                return super.parseFromJson(jsonObject);
        }
    }

    @Override
    public PromoData2 create() {
        // Kind 0 yields ZenmeViaConfig; any other value, including 1, yields AdLoader.
        switch (this.kind) {
            case 0:
                return new ZenmeViaConfig();
            default:
                return new AdLoader();
        }
    }
}
