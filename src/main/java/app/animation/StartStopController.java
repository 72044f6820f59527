/*
 * Base class that guards start and stop hooks with a started flag, so onStart and onStop run once
 * per transition and readiness is checked only while started.
 */
package app.animation;

public abstract class StartStopController {

    public boolean started;

    public abstract boolean checkReady();

    public abstract void onStart();

    public abstract void onStop();

    public void stop() {
        if (this.started) {
            onStop();
            this.started = false;
        }
    }

    public boolean isReady() {
        if (this.started) {
            return checkReady();
        }
        return false;
    }

    public void start() {
        if (!this.started) {
            onStart();
            this.started = true;
        }
    }
}
