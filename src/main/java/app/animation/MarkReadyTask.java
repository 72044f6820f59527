/*
 * Runnable that only sets the controller's playerClicked flag to true when run.
 */
package app.animation;

public class MarkReadyTask implements Runnable {

    public final NewsPromoController owner;

    public MarkReadyTask(NewsPromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.playerClicked = true;
    }
}
