/*
 * Manages precaching for a list of news items. createLoaders builds one PromoHandler for each item
 * not marked installed. precacheAll uses the data's PrecacheStrategy and the cache state to decide
 * whether to prepare them, and prepareNews starts one preparation within the precache limit. Every
 * finished, failed or cancelled preparation lowers pendingCount and calls precacheAll again, so
 * precaching moves forward item by item until the strategy is met. When precaching stops,
 * cancelPending fails any parked pending task on the main thread.
 */
package app.news;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import loader.CreativeLoader;
import app.feedback.Callback;
import promo.PromoContext;
import promo.PromoCreativeData;
import tasks.PendingTask;

public class NewsPreparer {
    public static final Marker MARKER = MarkerFactory.getMarker("NewsPreparer");

    public PromoData2 newsData;
    public List<PromoHandler> newsItems;

    public String placementKey;
    public CreativeLoader cache;

    public boolean loading;

    /**
     * Preparations started and not yet finished; compared against newsData.precacheLimit.
     */
    public volatile int pendingCount;
    public PendingTask pendingTask;

    /**
     * Takes and clears pendingTask under the lock, so each task is failed at most once. The
     * RequestFailed report to its manager then runs on the main thread.
     */
    public void cancelPending() {
        final PendingTask pendingTask;
        synchronized (this) {
            pendingTask = this.pendingTask;
            this.pendingTask = null;
        }
        if (pendingTask != null) {
            final NewsManager scene = (NewsManager) pendingTask.news;
            final PromoContext state = (PromoContext) pendingTask.context;
            FileUtils.runOnMainThread(() -> scene.onNoData(state, NewsManager.ErrorType.RequestFailed));
        }
    }

    /*
     * Starts preparing the given loader. Unless allowLimitOverride is set, nothing is started
     * once the number of pending preparations reaches the precache limit.
     */
    public boolean prepareNews(final PromoHandler handler, final boolean precache, final boolean allowLimitOverride) {
        int count = this.pendingCount;
        // Example: with precacheLimit 2 and two preparations pending, count 2 >= 2 returns false
        // unless allowLimitOverride is set.
        if (!allowLimitOverride && count >= newsData.precacheLimit) {
            return false; // no free precache slot
        }
        if (!handler.canPrepare(allowLimitOverride)) {
            return false;
        }

        Callback<Object> prepareCallback = new Callback<Object>() {
            @Override
            public void onStarted() {
                // Counted when the preparation starts, not when the callback is created, so a
                // callback that never starts leaves the count unchanged.
                NewsPreparer.this.pendingCount++;
            }

            @Override
            public void onSuccess(Object data) {
                decrementAndResume();
            }

            @Override
            public void onCancelled() {
                decrementAndResume();
            }

            private void decrementAndResume() {
                NewsPreparer.this.pendingCount--;
                // Each completion runs precacheAll again with the original precache flag, which
                // moves on to the next uncached item.
                precacheAll(precache);
            }

            @Override
            public void onError(Exception e) {
                decrementAndResume();
            }
        };

        synchronized(handler) {
            if (handler.canPrepare(allowLimitOverride)) { // checked again while holding the loader's lock
                handler.prepare(prepareCallback, allowLimitOverride);
                return true;
            }
        }
        // If the handler stopped being preparable between the two checks, the callback still
        // starts and cancels. The count returns to its earlier value, precacheAll runs again, and
        // true is still returned.
        prepareCallback.onStarted();
        prepareCallback.onCancelled();
        return true;
    }

    /**
     * Decides whether to keep precaching: NONE stops, ALL_ON_OPEN follows the precache flag, and
     * every other strategy continues.
     */
    public void precacheAll(boolean precache) {
        boolean shouldPrecache;
        switch(newsData.precacheStrategy) {
            case NONE:
                shouldPrecache = false;
                break;
            case ALL_ON_OPEN:
                shouldPrecache = precache;
                break;
            case FIRST:
            case FIRST_THEN_OPEN:
            case FIRST_THEN_ALL:
            case ALL:
                shouldPrecache = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " + newsData.precacheStrategy);
        }

        if (!shouldPrecache) {
            cancelPending();
            return;
        }

        // find out which items are already cached
        boolean firstHandled = true;
        boolean allHandled;

        synchronized (this) {
            allHandled = true;
            // Scans in list order. firstHandled records whether item 0 is cached, and the loop
            // stops at the first uncached item. An empty list leaves both flags true.
            for (int i = 0; i < newsItems.size(); ++i) {
                PromoHandler handler = newsItems.get(i);
                if (i == 0) {
                    firstHandled = handler.isCached();
                }
                if (!handler.isCached()) {
                    allHandled = false;
                    break;
                }
            }
        }

        // once the first item is cached, the strategy decides whether the rest is precached too
        if (firstHandled && newsData.precacheStrategy != PrecacheStrategy.ALL) {
            // Example: FIRST with item 0 cached stops here, while FIRST_THEN_ALL goes on to the
            // rest; ALL never enters this branch. cancelPending runs before that choice, even when
            // precaching continues.
            cancelPending();
            boolean precacheRest;
            switch (newsData.precacheStrategy) {
                case NONE:
                case FIRST:
                    precacheRest = false;
                    break;
                case ALL_ON_OPEN:
                case FIRST_THEN_OPEN:
                    precacheRest = precache;
                    break;
                case FIRST_THEN_ALL:
                case ALL:
                    precacheRest = true;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown NewsData.PrecacheStrategy: " + newsData.precacheStrategy);
            }
            if (!precacheRest) {
                return;
            }
        }

        if (allHandled) {
            cancelPending();
            return;
        }

        // Tries every item; prepareNews itself skips items once the limit is reached or when a
        // handler cannot prepare.
        for (int i = 0; i < newsItems.size(); ++i) {
            PromoHandler handler = newsItems.get(i);
            prepareNews(handler, precache, false);
        }
    }

    public void createLoaders() {
        this.newsItems = new ArrayList<PromoHandler>(this.newsData.items.size());
        for (int i = 0; i < this.newsData.items.size(); ++i) {
            PromoCreativeData item = this.newsData.items.get(i);
            // Installed items get no loader, so newsItems can be shorter than newsData.items and
            // their indices do not line up.
            PromoHandler loader = item.installed ? null : new PromoHandler(item, this.cache, this.placementKey);
            if(loader != null) {
                this.newsItems.add(loader);
            }
        }
    }
}
