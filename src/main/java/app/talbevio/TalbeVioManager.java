/*
 * Drives the manual news flow. start loads the legacy preferences. onDataReceived parses incoming
 * JSON into a TalbeVioContext with news and button preparers, makes it the current request and
 * queues preloading, and activate saves it and dispatches it. Invalid data or a failed install
 * check resets the manager, and every path that starts fresh removes the saved counters.
 */
package app.talbevio;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.compat2.ImageExecutor;
import app.compat2.PreferencesHelper;

import app.provider2.LoggerHolder;

import news.NewsEvents.NewsCallback;
import app.news.NewsManager;
import app.news.NewsPreparer;
import app.news.PromoCallback;
import app.news.PromoData2;
import app.news.PromoItem;

import overlay.FragmentBase;

import promo.PromoContext;

import task.TaskHelper;

/**
 * Controller for manual news.
 */
public class TalbeVioManager extends NewsManager implements FragmentBase {

    public static final int PREFS_VERSION = 0;

    /**
     * Assigned only in start; reset(true) and onDataReceived write to it, so start must run before
     * either.
     */
    public SharedPreferences prefs;
    /**
     * Loaded from the saved set on a fresh request and emptied on a reused one; stays null until
     * the first fresh request.
     */
    public Set<String> buttonImpressions;

    @Override
    public void reset(boolean reusing) {
        // Reusing removes the saved open count and last shown position, so the next context starts
        // both at 0.
        if (reusing) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("TalbeVioManager.Context.OpenCount");
            editor.remove("TalbeVioManager.Context.LastNextShownCreative.Position");
            editor.apply();
        }
        super.reset(reusing);

        ((NewsCallback) callback).onNewsChanged(null);
    }

    @Override
    public void start(PromoCallback callback) {
        LoggerHolder.getLoggerInstance();

        // Set before super.start, so prefs is ready for any reset or onDataReceived that follows.
        prefs = PreferencesHelper.getLegacyPrefs(context);

        super.start(callback);

        LoggerHolder.getLoggerInstance();
    }

    @Override
    public void onDataReceived(JSONObject obj, Date target, boolean reusing) {
        NewsPreparer newsPreparer;
        TalbeVioButtonsPreparer buttonsPreparer;
        TalbeVioContext refreshContext;
        PromoData2 data;

        LoggerHolder.getLoggerInstance();

        // A fresh response is ignored while a request is already current; only a reused response
        // replaces it.
        if (!reusing && currentRequest != null) {
            LoggerHolder.getLoggerInstance();
            return;
        }

        final JSONObject pc = obj.optJSONObject("pc");
        // Data is read from the gC object inside pc; with no pc object, data is null and the
        // manager resets below.
        data = pc != null
                ? parseData(pc.optJSONObject("gC"))
                : null;

        if (data == null) {
            // invalid data
            reset(false);
            return;
        }

        // discard previously saved context data and start fresh
        if (reusing) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("TalbeVioManager.Context.OpenCount");
            editor.remove("TalbeVioManager.Context.LastNextShownCreative.Position");
            editor.apply();
        }

        // reset(false) keeps the saved counters; for a reused response they were already removed
        // above.
        if (!checkAppsInstalled(data)) {
            reset(false);
            return;
        }

        newsPreparer = new NewsPreparer();
        newsPreparer.newsData = data;
        newsPreparer.cache = scheduler;
        newsPreparer.placementKey = creativesPath;
        newsPreparer.createLoaders();

        buttonsPreparer = new TalbeVioButtonsPreparer();
        buttonsPreparer.data = data;
        final TalbeVioType type = (TalbeVioType) creativeStore;
        buttonsPreparer.handlerFactory = scheduler;
        buttonsPreparer.placement = creativesPath;
        buttonsPreparer.handlers = new ArrayList<>(buttonsPreparer.data.items.size());
        // Builds one handler per item that is not installed, in item order, so handlers can be
        // shorter than items and indexes need not match. For example, three items with the second
        // installed give two handlers, for items 0 and 2. Each such item must be a
        // TalbeVioCreativeData, or the cast throws.
        for (int i = 0; i < buttonsPreparer.data.items.size(); i++) {
            final PromoItem item = (PromoItem) buttonsPreparer.data.items.get(i);
            final TalbeVioButtonHandler handler;
            if (item.installed) {
                handler = null;
            } else {
                handler = new TalbeVioButtonHandler((TalbeVioCreativeData) item,
                        buttonsPreparer.handlerFactory, buttonsPreparer.placement);
            }
            if (handler != null)
                buttonsPreparer.handlers.add(handler);
        }

        refreshContext = new TalbeVioContext(data, newsPreparer, buttonsPreparer);
        // A fresh request restores the saved counters, defaulting to 0, and copies the saved set
        // because the set from getStringSet must not be modified. A reused request keeps both
        // counters at 0 and empties the set.
        if (!reusing) {
            refreshContext.openCount = prefs.getInt("TalbeVioManager.Context.OpenCount", 0);
            refreshContext.lastNextShownPosition = prefs.getInt("TalbeVioManager.Context.LastNextShownCreative.Position", 0);
            buttonImpressions = new HashSet<String>(
                    prefs.getStringSet("TalbeVioManager.ButtonImpressions", new HashSet<String>(5))
            );
        } else if (buttonImpressions != null) {
            buttonImpressions.clear();
        }

        // The new context becomes current before dispatchState and startPreload, so both receive
        // the new request.
        currentRequest = refreshContext;
        dispatchState(refreshContext, false);
        LoggerHolder.getLoggerInstance();

        startPreload(currentRequest);
    }

    @Override
    public void activate(PromoContext context, String mobile) {
        creativeStore.save((PromoData2) context.data, null);
        dispatchState(context, true);
        // The callback hears of the change only when ready is already set; otherwise only the
        // store and the dispatched state change.
        if (ready)
            ((NewsCallback) callback).onNewsChanged("");
    }

    public void startPreload(PromoContext generalContext) {
        LoggerHolder.getLoggerInstance();
        // Both tasks go to the shared image executor with this manager and the same context,
        // differing only in the code given to TaskHelper; the executor decides their running
        // order.
        final Executor executor = ImageExecutor.executor;
        executor.execute(new TaskHelper(this, generalContext, 10));
        executor.execute(new TaskHelper(this, generalContext, 11));
    }

}
