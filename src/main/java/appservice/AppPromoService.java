/*
 * Implementations receive a context through load and each shown creative's app id through
 * onAppPromoShown.
 */
package appservice;

import android.content.Context;

/**
 * Optional plug-in (java.util.ServiceLoader, at most one) told when a news creative promoting an
 * app is shown.
 */
public interface AppPromoService {

    void load(Context context);

    void onAppPromoShown(String appId, AppPromoListener listener);
}
