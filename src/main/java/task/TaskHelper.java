/*
 * Runs one loading step of a news request, chosen by kind, and does nothing once the manager has
 * moved on to another request. The work happens on whatever thread runs the task; only kind 10's
 * response handling is posted to the main thread.
 */
package task;

import android.util.Pair;

import app.news.FileUtils;
import app.news.NewsManager;
import app.talbevio.TalbeVioButtonHandler;
import app.talbevio.TalbeVioContext;
import promo.PromoContext;

/**
 * The loading steps a NewsManager queues for a new request: 10 starts precaching its creatives
 * and then, on the main thread, lets the manager take the response; 11 prepares the manual news
 * buttons, each of which then preloads its creative (TalbeVioButtonsPreparer).
 */
public class TaskHelper implements Runnable {

    public final NewsManager manager;
    public final PromoContext context;
    public final int kind;

    public TaskHelper(NewsManager manager, PromoContext context, int kind) {
        this.manager = manager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A request replaced in the meantime is not loaded.
        if (!manager.isCurrent(context))
            return;
        switch (kind) {
            case 10:
                context.preparer.precacheAll(false);
                // Posted only after precacheAll returns; the posted call does not repeat the
                // isCurrent check.
                FileUtils.runOnMainThread(() -> manager.processResponse(context));
                break;
            case 11:
                // Kind 11 needs a TalbeVioContext; any other context throws ClassCastException.
                final TalbeVioContext manual = (TalbeVioContext) context;
                // One manager-and-request pair is shared as owner by every handler in this loop.
                final Pair<Object, Object> owner = new Pair<Object, Object>(manager, context);
                for (TalbeVioButtonHandler handler : manual.buttons.handlers) {
                    manual.buttons.prepareHandler(handler, owner, false);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown news task " + kind);
        }
    }
}
