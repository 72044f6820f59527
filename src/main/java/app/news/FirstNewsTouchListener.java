/*
 * Returning true from onTouch consumes the event, so the container swallows touches only as long
 * as presenter.started holds.
 */
package app.news;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the news container from reaching the game below while the manual news shows. */
public class FirstNewsTouchListener implements View.OnTouchListener {
    public final FirstNewsPresenter presenter;

    public FirstNewsTouchListener(FirstNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Read per event, never cached.
        return presenter.started;
    }
}
