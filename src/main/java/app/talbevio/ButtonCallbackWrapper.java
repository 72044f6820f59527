/*
 * Passes each of the four Callback events on to a wrapped callback and does nothing when that
 * callback is null. TalbeVioButtonsPreparer wraps a ButtonsPreparerCallback in it before handing
 * it to the button image's prepare call.
 */
package app.talbevio;

import callback.Callback;

import app.provider2.LoggerHolder;

public class ButtonCallbackWrapper implements Callback<byte[]> {

    public final TalbeVioButtonHandler handler;
    public final Callback callback;

    public ButtonCallbackWrapper(TalbeVioButtonHandler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        LoggerHolder.getLoggerInstance();
        final Callback callback = this.callback;
        if (callback != null)
            callback.onStart();
    }

    @Override
    public void onSuccess(byte[] data) {
        LoggerHolder.getLoggerInstance();
        final Callback callback = this.callback;
        // The received bytes are not passed on: the wrapped callback always gets null on success,
        // so it learns that loading finished but not what was loaded.
        if (callback != null)
            callback.onSuccess(null);
    }

    @Override
    public void onSkipped() {
        LoggerHolder.getLoggerInstance();
        final Callback callback = this.callback;
        if (callback != null)
            callback.onSkipped();
    }

    @Override
    public void onFailure(Exception e) {
        LoggerHolder.getLoggerInstance();
        final Callback callback = this.callback;
        if (callback != null)
            callback.onFailure(e);
    }

}
