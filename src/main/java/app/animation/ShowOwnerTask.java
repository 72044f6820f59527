/*
 * Makes the controller's close button visible when run and changes no other view.
 */
package app.animation;

import android.view.View;

public class ShowOwnerTask implements Runnable {

    public final NewsPromoController owner;

    public ShowOwnerTask(NewsPromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.closeButton.setVisibility(View.VISIBLE);
    }
}
