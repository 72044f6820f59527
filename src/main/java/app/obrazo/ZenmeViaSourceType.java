package app.obrazo;

import app.news.CreativeStore;

public class ZenmeViaSourceType extends CreativeStore {

    /**
     * Same "auto" key that ZenmeViaManager logs in its ComplianceEvent.
     */
    @Override
    public String getKey() {
        return "auto";
    }
}
