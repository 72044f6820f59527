/*
 * Makes both of the controller's arrow buttons visible when run; it never hides them.
 */
package app.animation;

import android.view.View;

public class ShowControlsTask implements Runnable {

    public final NewsPromoController owner;

    public ShowControlsTask(NewsPromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.arrowLeftButton.setVisibility(View.VISIBLE);
        this.owner.arrowRightButton.setVisibility(View.VISIBLE);
    }
}
