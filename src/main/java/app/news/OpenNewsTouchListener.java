/*
 * presenter.started is checked on each event: true consumes the event, false leaves it to the
 * views beneath.
 */
package app.news;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the news container from reaching the game below while the auto news shows. */
public class OpenNewsTouchListener implements View.OnTouchListener {
    public final OpenNewsPresenter presenter;

    public OpenNewsTouchListener(OpenNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return presenter.started;
    }
}
