/*
 * Finishes a manual news button on the thread that runs it. While the request is still the
 * manager's current one, it prepares the news items tied to the button's creative. It then reports
 * a change only if the manager is ready and has a callback.
 */
package request;

import app.news.NewsPreparer;
import app.news.PromoHandler;
import app.talbevio.TalbeVioButtonHandler;
import app.talbevio.TalbeVioManager;
import news.NewsEvents;
import promo.PromoContext;

/**
 * Runs on the main thread once a manual news button is done (kind 5): the button's creative is
 * loaded, and a ready manager tells its listener that the news changed, so the button is shown
 * again.
 */
public class PreloadTask implements Runnable {

    public final TalbeVioManager manager;
    public final PromoContext context;
    public final TalbeVioButtonHandler button;
    public final int kind;

    public PreloadTask(TalbeVioManager manager, PromoContext context, TalbeVioButtonHandler button, int kind) {
        this.manager = manager;
        this.context = context;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!manager.isCurrent(context))
            return;
        final NewsPreparer preparer = context.preparer;
        for (PromoHandler handler : preparer.newsItems) {
            // Compares by identity, so only items holding the button's very creative data object
            // match; each match is prepared.
            if (handler.creativeData == button.creativeData)
                preparer.prepareNews(handler, false, true);
        }
        if (manager.ready && manager.callback != null)
            ((NewsEvents.NewsCallback) manager.callback).onNewsChanged("");
    }
}
