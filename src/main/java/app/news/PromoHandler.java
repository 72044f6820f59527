/*
 * Thin renames over PromoCreativeHandler that add no state: each method returns a base field or
 * calls a base method with the same arguments. canPrepare, prepare and isCached map to canStart,
 * load and isReady.
 */
package app.news;

import app.feedback.Callback;
import loader.CreativeLoader;
import promo.PromoCreativeData;
import promo.PromoCreativeHandler;
import promo.image.PromoImageHandler;

/**
 * One creative of a news list with its image and video downloads (NewsPreparer creates one per
 * shown creative); the loading is PromoCreativeHandler's.
 */
public class PromoHandler extends PromoCreativeHandler {

    public PromoHandler(PromoCreativeData data, CreativeLoader loader, String cacheDirPath) {
        super(data, loader, cacheDirPath);
    }

    /**
     * Returns the base creativeData, the same object CreativeStore.trackClick reads the id from.
     */
    public PromoCreativeData getItem() {
        return creativeData;
    }

    /**
     * The creative's (background) image.
     */
    public PromoImageHandler getImage() {
        return backgroundHandler;
    }

    /**
     * Null when the creative has no video.
     */
    public PromoImageHandler getVideo() {
        return videoHandler;
    }

    public boolean canPrepare(boolean force) {
        return canStart(force);
    }

    public void prepare(Callback callback, boolean force) {
        load(callback, force);
    }

    public boolean isCached() {
        return isReady();
    }
}
