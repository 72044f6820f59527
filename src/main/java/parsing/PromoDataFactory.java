/*
 * Routes the registry's two hooks through methods that can be overridden: createData goes to
 * create, and parse goes to parseFromJson, which then calls the registry's own parse.
 */
package parsing;

import org.json.JSONObject;

import app.news.PromoData2;
import creatives.CreativeRegistry;

/**
 * A news configuration parser whose subclasses pick the data type through create() and may wrap
 * parseFromJson (ZenmeViaSourceSwitch).
 */
public class PromoDataFactory extends CreativeRegistry {

    public PromoData2 create() {
        return new PromoData2();
    }

    @Override
    public PromoData2 createData() {
        return create();
    }

    /**
     * This calls super.parse, not parse, because this class's parse leads back here and would
     * recurse without end.
     */
    public PromoData2 parseFromJson(JSONObject jsonObject) {
        return super.parse(jsonObject);
    }

    @Override
    public PromoData2 parse(JSONObject obj) {
        return parseFromJson(obj);
    }
}
