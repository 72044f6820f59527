/*
 * Holds the button handlers built for one data set and starts their image preparation.
 * prepareHandler prepares a handler at most once under that handler's lock and reports back
 * through a ButtonsPreparerCallback. That callback calls preloadImages, which posts a PreloadTask
 * to the main thread when a context pair is present.
 */
package app.talbevio;

import java.util.List;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import android.util.Pair;

import loader.CreativeLoader;

import app.news.FileUtils;
import app.news.PromoData2;

import request.PreloadTask;
import promo.PromoContext;

/**
 * Starts and controls {@link TalbeVioButtonHandler} tasks.
 */
public class TalbeVioButtonsPreparer {

    public static final Marker marker = MarkerFactory.getMarker("TalbeVioButtonsPreparer");
    public List<TalbeVioButtonHandler> handlers;
    public PromoData2 data;
    public CreativeLoader handlerFactory;
    public String placement;

    public void preloadImages(Pair context, TalbeVioButtonHandler prepared) {
        if (context == null)
            return;

        // The pair must hold a TalbeVioManager first and a PromoContext second, or these casts
        // throw ClassCastException.
        final TalbeVioManager manager = (TalbeVioManager) context.first;
        final PromoContext currentRequest = (PromoContext) context.second;
        final int version = TalbeVioManager.PREFS_VERSION;
        FileUtils.runOnMainThread(new PreloadTask(manager, currentRequest, prepared, 5));

    }

    /**
     * Returns false only when the first, unlocked check fails; after that it returns true, whether
     * this call started preparing or found preparation already under way or done.
     */
    public boolean prepareHandler(TalbeVioButtonHandler handler, Pair context, boolean force) {
        if (!handler.canShow(force))
            return false;

        final ButtonsPreparerCallback callback = new ButtonsPreparerCallback(this, handler, context);

        // prevent duplicates from starting
        synchronized (handler) {
            // Checked again under the handler's lock, the same lock canShow takes, so two threads
            // that both passed the first check cannot both call prepare.
            if (handler.canShow(force)) {
                final ButtonCallbackWrapper wrapper = new ButtonCallbackWrapper(handler, callback);
                handler.buttonState.prepare(wrapper, force);
                return true;
            }
        }

        // already prepared or being prepared elsewhere
        callback.onStart();
        // Reporting start and then skip still drives the callback to preloadImages, so the call
        // that lost the race gets the same follow-up as the one that prepared.
        callback.onSkipped();
        return true;
    }

}
