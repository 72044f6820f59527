/*
 * Extends PromoContext with two show counters and the request's button preparer. Both counters
 * start at 0, are reloaded by TalbeVioManager.onDataReceived unless the data is reused, and are
 * advanced by TalbeVioPolicy.
 */
package app.talbevio;

import app.news.NewsPreparer;
import app.news.PromoData2;

import promo.PromoContext;

/**
 * Per-request state for manual news. openCount and lastNextShownPosition are mirrored to
 * SharedPreferences by TalbeVioPolicy.
 */
public class TalbeVioContext extends PromoContext {

    /**
     * Raised by one on each handled failure; going past Integer.MAX_VALUE makes the policy's
     * precondition throw.
     */
    public int openCount;

    /**
     * Holds a creative's position, not a list index; 0 makes findCurrentCreative start from the
     * first creative.
     */
    public int lastNextShownPosition;

    public TalbeVioButtonsPreparer buttons;

    public TalbeVioContext(PromoData2 data, NewsPreparer newsPreparer, TalbeVioButtonsPreparer buttons) {
        super(data, newsPreparer);
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        return String.format("[TalbeVioContext: " +
                        "OpenCount=%d, " +
                        "LastNextShownCreativePosition=%d, " +
                        "Data=%s]",
                openCount, lastNextShownPosition, data
        );
    }

}
