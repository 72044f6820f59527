package app.talbevio;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import loader.CreativeLoader;

import promo.image.PromoImageHandler;

/**
 * Stores button Handler for single creative.
 */
public class TalbeVioButtonHandler {

    public static final Marker MARKER = MarkerFactory.getMarker("TalbeVioButtonHandler");

    /**
     * Starts no loading. It only creates the image handler for the creative's button URL and
     * placement.
     */
    public TalbeVioButtonHandler(TalbeVioCreativeData creativeData, CreativeLoader imageFactory, String placement) {
        this.creativeData = creativeData;
        buttonState = imageFactory.getHandler(creativeData.buttonImageUrl, placement);
    }

    public TalbeVioCreativeData creativeData;

    public PromoImageHandler buttonState;

    /**
     * Returns false once the image is ready. Otherwise force always allows preparing, and without
     * force it is allowed only while buttonState.ready is false. The lock on this pairs with the
     * synchronized block in TalbeVioButtonsPreparer.
     */
    public boolean canShow(boolean force) {
        synchronized (this) {
            if (buttonState.isReady())
                return false;
            if (force)
                return true;
            return !buttonState.ready;
        }
    }

    @Override
    public String toString() {
        return String.format("[TalbeVioButtonHandler: " +
                        "CreativeData=%s, " +
                        "IsPreparing=%b, " +
                        "IsDone=%b, " +
                        "IsReady=%b]",
                creativeData,
                buttonState.preparing, buttonState.ready,
                buttonState.isReady()
        );
    }

}
