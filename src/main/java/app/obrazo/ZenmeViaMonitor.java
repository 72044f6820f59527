/*
 * Reacts to load outcomes for a ZenmeViaManager's requests. After a load it dispatches the request
 * with the inverse of canAutoShow as the flag. After a failure it writes the session id, the Shown
 * flag and the item timestamp to the manager's fields and preferences.
 */
package app.obrazo;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;

import promo.PromoContext;

import app.news.NewsInteractionHandler;
import app.news.NewsPreparer;
import app.provider2.LoggerHolder;
import felis.services.ServiceLocator;

public class ZenmeViaMonitor extends NewsInteractionHandler {
    @Override
    public boolean handleLoaded(PromoContext promoContext) {
        boolean ret = super.handleLoaded(promoContext);
        ZenmeViaManager man = (ZenmeViaManager) this.manager;
        man.dispatchState(promoContext, !man.canAutoShow);
        return ret;
    }

    @Override
    public boolean handleFailure(PromoContext promoContext) {
        boolean ret = super.handleFailure(promoContext);
        // Takes the timestamp of the first prepared item, so newsItems must hold at least one
        // entry.
        Date submitDate = ((NewsPreparer) promoContext.preparer).newsItems.get(0).creativeData.timestamp;
        ZenmeViaManager man = (ZenmeViaManager) this.manager;
        Objects.requireNonNull(man);
        int sessionId = (int) ServiceLocator.getSession().getSessionId();
        // The session id is written only when it differs from the stored one, and the Shown flag
        // only for the current request.
        if (sessionId != man.lastShownSessionId) {
            man.lastShownSessionId = sessionId;
            man.prefs.edit().putInt("ZenmeViaManager.News.LastShownSessionId", man.lastShownSessionId).apply();
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        }
        if (promoContext == man.currentRequest) {
            man.prefs.edit().putBoolean("ZenmeViaManager.News.Shown", true).apply();
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        }
        // Only a strictly later timestamp advances lastShownTime: against the epoch default any
        // real date wins, while an equal or earlier one leaves it unchanged.
        if (!submitDate.before(man.lastShownTime) && !submitDate.equals(man.lastShownTime)) {
            man.lastShownTime = submitDate;
            man.prefs.edit().putLong("ZenmeViaManager.News.LastShownTime", man.lastShownTime.getTime()).apply();
            Logger loggerInstance = LoggerHolder.getLoggerInstance();
            submitDate.toString();
            Objects.requireNonNull(loggerInstance);
        }
        return ret;
    }
}
