/*
 * Turns the outcome of a button image preparation into a request to the preparer to preload
 * images, using the stored context pair and handler. Success, skip and failure all lead to the
 * same request, so the next step runs whatever the outcome; onStart does nothing more.
 */
package app.talbevio;

import callback.Callback;

import android.util.Pair;

import app.provider2.LoggerHolder;

public class ButtonsPreparerCallback implements Callback {

    public final TalbeVioButtonsPreparer preparer;
    public final TalbeVioButtonHandler handler;
    /**
     * May be null, as TalbeVioPolicy.handleLoaded passes it; preloadImages then returns without
     * doing anything.
     */
    public final Pair context;

    public ButtonsPreparerCallback(TalbeVioButtonsPreparer preparer, TalbeVioButtonHandler handler, Pair context) {
        this.preparer = preparer;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onStart() {
        LoggerHolder.getLoggerInstance();
    }

    @Override
    public void onSuccess(Object obj) {
        LoggerHolder.getLoggerInstance();
        preparer.preloadImages(context, handler);
    }

    @Override
    public void onSkipped() {
        LoggerHolder.getLoggerInstance();
        preparer.preloadImages(context, handler);
    }

    @Override
    public void onFailure(Exception error) {
        LoggerHolder.getLoggerInstance();
        preparer.preloadImages(context, handler);
    }

}
