/*
 * Creative store named "manual"; TalbeVioManager casts its creativeStore to this type.
 */
package app.talbevio;

import app.news.CreativeStore;

public class TalbeVioType extends CreativeStore {

    @Override
    public String getName() {
        return "manual";
    }

}
