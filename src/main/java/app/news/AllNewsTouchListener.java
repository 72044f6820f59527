/*
 * Consumes each touch exactly while presenter.started is true, read afresh per event; once the
 * presenter stops, touches pass through again.
 */
package app.news;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the news container from reaching the game below while the interstitial news shows. */
public class AllNewsTouchListener implements View.OnTouchListener {
    public final AllNewsPresenter presenter;

    public AllNewsTouchListener(AllNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return presenter.started;
    }
}
