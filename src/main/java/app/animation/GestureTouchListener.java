/*
 * Forwards every touch on a view to the owner's gesture detector and returns true, so the view
 * consumes the whole touch sequence itself.
 */
package app.animation;

import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final PanoramicPromoView owner;

    public GestureTouchListener(PanoramicPromoView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.gestureDetector.onTouchEvent(event);
        return true;
    }
}
