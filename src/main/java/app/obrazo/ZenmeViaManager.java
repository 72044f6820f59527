/*
 * Manages one auto-shown news item: start loads the persisted show state from shared preferences,
 * onDataReceived parses a news config from incoming JSON, prepares its loaders and hands the
 * request to the network executor, and activate decides whether to dispatch or park it. The fields
 * lastShownSessionId and lastShownTime, together with the Shown flag, mirror three preference
 * keys; reset(true) and clearOnStart wipe all three at once, and ZenmeViaMonitor writes them back.
 * Visibility changes go through updateShown, which fires the callback only for the current request
 * and only when the flag flips. start must run before reset(true) or onDataReceived, since prefs
 * is first assigned there.
 */
package app.obrazo;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;
import org.slf4j.Logger;

import promo.PromoContext;

import app.compat2.ImageExecutor;
import app.compat2.PreferencesHelper;
import app.news.NewsManager;
import app.news.NewsPlugin;
import app.news.NewsPreparer;
import app.news.PromoCallback;
import app.news.PromoData2;
import app.provider2.LoggerHolder;
import felis.services.ServiceLocator;
import task.TaskHelper;
import ui.ComplianceEvent;

public class ZenmeViaManager extends NewsManager {
    public boolean canAutoShow = true;
    public boolean clearOnStart;
    public int lastShownSessionId;
    public Date lastShownTime;
    public PromoContext pendingNews;
    public SharedPreferences prefs;
    public boolean visible;

    @Override // app.news.NewsManager
    public void reset(boolean invalidate) {
        if (invalidate) {
            // Session id 1 and the epoch time match the defaults that start reads for missing
            // keys, so the in-memory state agrees with the cleared preferences.
            this.lastShownSessionId = 1;
            this.lastShownTime = new Date(0);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove("ZenmeViaManager.News.Shown");
            editor.remove("ZenmeViaManager.News.LastShownSessionId");
            editor.remove("ZenmeViaManager.News.LastShownTime");
            editor.apply();
        }
        super.reset(invalidate);
        this.pendingNews = null;
        // Hides the current request; updateShown does nothing if it is already hidden.
        updateShown(this.currentRequest, false);
    }

    @Override // app.news.NewsManager
    public void start(PromoCallback callback) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        SharedPreferences prefs2 = PreferencesHelper.getLegacyPrefs(this.context);
        this.prefs = prefs2;
        if (this.clearOnStart) {
            SharedPreferences.Editor editor = prefs2.edit();
            editor.remove("ZenmeViaManager.News.Shown");
            editor.remove("ZenmeViaManager.News.LastShownSessionId");
            editor.remove("ZenmeViaManager.News.LastShownTime");
            editor.apply();
        }
        // Defaults of 1 and the epoch apply when nothing is stored, for example right after the
        // clear above.
        this.lastShownSessionId = this.prefs.getInt("ZenmeViaManager.News.LastShownSessionId", 1);
        this.lastShownTime = new Date(this.prefs.getLong("ZenmeViaManager.News.LastShownTime", new Date(0).getTime()));
        // Passing currentRequest always passes the request check, so this only fires the callback
        // if visible was false.
        updateShown(this.currentRequest, true);
        super.start(callback);
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());
    }

    @Override // app.news.NewsManager
    public void onDataReceived(JSONObject jSONObject, Date date, boolean freshData) {
        Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        JSONObject pcConfig = jSONObject.optJSONObject("pc");
        if (pcConfig != null) {
            // A missing flag reads as true, and when the "pc" object is absent canAutoShow keeps
            // its previous value.
            this.canAutoShow = pcConfig.optBoolean("uCSC", true);
        }
        // Stale data is ignored once a request exists; fresh data, or any data while no request
        // exists, goes through.
        if (freshData || this.currentRequest == null) {
            // The stored Shown flag counts only while auto-show is allowed.
            boolean shown = this.canAutoShow && this.prefs.getBoolean("ZenmeViaManager.News.Shown", false);
            if (shown) {
                if (!freshData) {
                    Objects.requireNonNull(LoggerHolder.getLoggerInstance());
                    Objects.requireNonNull((ZenmeViaSourceType) this.creativeStore);
                    Objects.requireNonNull(LoggerHolder.getLoggerInstance());
                    ServiceLocator.getAnalytics().logEvent(new ComplianceEvent("auto"));
                    shown = true;
                } else {
                    // Fresh data clears the flag so the new config can show again, while stale
                    // data keeps it and logs an "auto" compliance event instead.
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.remove("ZenmeViaManager.News.Shown");
                    editor.apply();
                    shown = false;
                }
            }
            if (shown) {
                // An item already shown on stale data stops here without parsing a new config.
                reset(false);
                return;
            }
            JSONObject pc = jSONObject.optJSONObject("pc");
            PromoData2 data = null;
            if (pc != null) {
                data = parseData(pc.optJSONObject("nC"));
            }
            // A missing config, or one that fails checkAppsInstalled, drops the request state
            // through reset(false).
            if (data == null) {
                reset(false);
            } else if (!checkAppsInstalled(data)) {
                reset(false);
            } else {
                NewsPreparer preparer = new NewsPreparer();
                preparer.newsData = data;
                preparer.cache = this.scheduler;
                preparer.placementKey = this.creativesPath;
                preparer.createLoaders();
                // The request becomes current before dispatchState and updateShown run, because
                // updateShown ignores any request that is not current.
                this.currentRequest = new PromoContext(data, preparer);
                dispatchState(this.currentRequest, false);
                updateShown(this.currentRequest, true);
                Logger loggerInstance = LoggerHolder.getLoggerInstance();
                data.toString();
                Objects.requireNonNull(loggerInstance);
                PromoContext request = this.currentRequest;
                Objects.requireNonNull(LoggerHolder.getLoggerInstance());
                // The prepared request is handed to the network executor for loading.
                ImageExecutor.getNetworkExecutor().execute(new TaskHelper(this, request, 10));
            }
        } else {
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        }
    }

    @Override // app.news.NewsManager
    public void processResponse(PromoContext promoContext) {
        updateShown(promoContext, false);
        super.processResponse(promoContext);
    }

    @Override // app.news.NewsManager
    public void activate(PromoContext request, String url) {
        PromoData2 data = (PromoData2) request.data;
        this.creativeStore.register(data, null);
        // The session id is narrowed to int so it can be compared with lastShownSessionId.
        int sessionId = (int) ServiceLocator.getSession().getSessionId();
        boolean manual = ServiceLocator.getSession().isManual();
        if (!this.canAutoShow && !manual) {
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
        } else if (sessionId == this.lastShownSessionId) {
            // Already shown in this session: keep it until the next one.
            this.pendingNews = request;
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            return;
        }
        // Clears any parked request and dispatches this one as active.
        this.pendingNews = null;
        dispatchState(request, true);
    }

    /**
     * Returns true only when the visible flag changed for the current request; the callback is
     * cast to NewsPlugin.Callback and receives the new value.
     */
    public final boolean updateShown(PromoContext request, boolean visible2) {
        if (request != this.currentRequest) {
            return false;
        } else if (visible2 == this.visible) {
            return false;
        } else {
            this.visible = visible2;
            Objects.requireNonNull(LoggerHolder.getLoggerInstance());
            PromoCallback callback2 = this.callback;
            if (callback2 != null) {
                ((NewsPlugin.Callback) callback2).onVisibilityUpdate(visible2);
            }
            return true;
        }
    }
}
