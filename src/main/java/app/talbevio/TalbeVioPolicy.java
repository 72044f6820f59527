/*
 * Applies the manual news rules on top of NewsInteractionHandler; each override calls super first
 * and acts only when super handled the event. firstHandler and findCurrentCreative pick the next
 * creative from lastNextShownPosition. handleShow moves that position forward, handleFailure
 * raises openCount, and handleLoaded starts the button image for the creative picked. Each counter
 * is written to the manager's preferences only when it changes.
 */
package app.talbevio;

import java.util.List;

import com.google.android.gms.common.internal.Preconditions;

import app.provider2.LoggerHolder;

import app.news.NewsInteractionHandler;
import app.news.NewsPreparer;
import app.news.PromoHandler;

import promo.PromoContext;


/**
 * Handles show logic for manual news.
 */
public class TalbeVioPolicy extends NewsInteractionHandler {

    @Override
    public String identityUrl(String url) {
        // Appends o= and the lowercased pendingUrl only while enabled, using & when the url
        // already has a query. For example, pendingUrl "AB" turns "/p" into "/p?o=ab" and "/p?x=1"
        // into "/p?x=1&o=ab".
        if (enabled && pendingUrl != null) {
            final String connector = url.contains("?") ? "&" : "?";
            url = new StringBuilder(url)
                    .append(connector)
                    .append("o=")
                    .append(pendingUrl.toLowerCase())
                    .toString();
        }
        return url;
    }

    @Override
    public boolean handleLoaded(PromoContext generalContext) {
        boolean handled;

        handled = super.handleLoaded(generalContext);
        if (!handled)
            return false;

        final TalbeVioButtonHandler buttonHandler = findButtonHandler(generalContext);
        if (buttonHandler == null)
            return handled;

        final TalbeVioContext context = (TalbeVioContext) generalContext;
        // No context pair is passed, so the callback's preloadImages returns at once; force lets
        // canShow allow preparing unless the image is already ready.
        context.buttons.prepareHandler(buttonHandler, null, true);

        return handled;
    }

    @Override
    public PromoHandler firstHandler(PromoContext generalContext) {
        final TalbeVioContext context = (TalbeVioContext) generalContext;
        final TalbeVioData data = (TalbeVioData) generalContext.data;

        final List<PromoHandler> creatives = ((NewsPreparer) generalContext.preparer).newsItems;
        // NONE always starts at index 0. Otherwise a null from findCurrentCreative, meaning the
        // final creative was shown last, wraps to the first. Both paths need newsItems to be
        // non-empty.
        if (data.showPolicy == ShowPolicy.NONE) {
            return creatives.get(0);
        } else {
            final PromoHandler creative = findCurrentCreative(context);
            return creative != null ? creative : creatives.get(0);
        }
    }

    @Override
    public boolean handleFailure(PromoContext generalContext) {
        boolean handled;

        handled = super.handleFailure(generalContext);
        if (!handled)
            return false;

        final TalbeVioManager manager = (TalbeVioManager) this.manager;
        final TalbeVioContext context = (TalbeVioContext) generalContext;
        final int origCount = context.openCount;
        // count always differs from openCount, so every handled failure stores a new value; at
        // Integer.MAX_VALUE the sum wraps negative and checkArgument throws
        // IllegalArgumentException.
        final int count = origCount + 1;
        Preconditions.checkArgument(count >= 0, "openCount must be >= 0");
        if (context.openCount != count) {
            context.openCount = count;
            manager.prefs.edit().putInt("TalbeVioManager.Context.OpenCount", count).apply();
        }
        return handled;
    }

    @Override
    public boolean handleShow(PromoContext generalContext, PromoHandler creativeHandler) {
        boolean handled;

        handled = super.handleShow(generalContext, creativeHandler);
        if (!handled)
            return false;

        final TalbeVioData data = (TalbeVioData) generalContext.data;
        if (data.showPolicy == ShowPolicy.NONE)
            return handled;

        final TalbeVioContext context = (TalbeVioContext) generalContext;
        final PromoHandler lastNextShownCreative = findCurrentCreative(context);
        // The position moves only when the shown creative is the expected next one, or when none
        // is expected. Example: with positions 2, 5, 7 and 5 shown last, showing 7 records 7, but
        // showing 2 records nothing.
        if (lastNextShownCreative == creativeHandler || lastNextShownCreative == null) {
            final TalbeVioManager manager = (TalbeVioManager) this.manager;
            final int position = creativeHandler.creativeData.position;
            Preconditions.checkArgument(position >= 0, "lastNextShownCreativePosition must be >= 0");
            if (context.lastNextShownPosition != position) {
                context.lastNextShownPosition = position;
                manager.prefs.edit().putInt("TalbeVioManager.Context.LastNextShownCreative.Position", position).apply();
            }
        }

        return handled;
    }

    public boolean onButtonClicked(PromoContext generalContext, TalbeVioButtonHandler buttonHandler) {
        LoggerHolder.getLoggerInstance();
        final TalbeVioContext context = (TalbeVioContext) generalContext;

        // indexOf uses equals, which TalbeVioButtonHandler does not override, so the same object
        // built for this context must be passed; the message is formatted even when the check
        // passes.
        Preconditions.checkArgument(
                context.buttons.handlers.indexOf(buttonHandler) != -1,
                String.format("Handler %s not found in context %s", buttonHandler, context)
        );

        return manager.isCurrent(generalContext);
    }

    /**
     * Returns the creative after the last one shown, the first one if none was shown yet
     * or the last shown one is unknown, and null if the last shown one was the final creative.
     */
    public PromoHandler findCurrentCreative(TalbeVioContext context) {
        final List<PromoHandler> creatives = ((NewsPreparer) context.preparer).newsItems;
        final int position = context.lastNextShownPosition;

        // 0, the value before anything is recorded, returns the first creative without searching.
        if (position == 0)
            return creatives.get(0);

        // Searches by creativeData.position, not by list index. With positions 2, 5, 7, a stored 5
        // returns the creative at 7 and a stored 7 returns null. A stored 3 matches nothing, so
        // next stays 0 and the first is returned.
        int next = 0;
        for (int i = 0; i < creatives.size(); i++) {
            if (creatives.get(i).creativeData.position == position) {
                if (i == creatives.size() - 1)
                    return null;
                next = i + 1;
                break;
            }
        }
        return creatives.get(next);
    }

    public TalbeVioButtonHandler findButtonHandler(PromoContext generalContext) {
        final TalbeVioContext context = (TalbeVioContext) generalContext;
        final PromoHandler creativeHandler = firstHandler(generalContext);

        final TalbeVioButtonsPreparer buttonsPrep = context.buttons;
        // Matches by identity of the creative data. Installed items got no button handler in
        // TalbeVioManager.onDataReceived, so for them this returns null and handleLoaded skips the
        // button.
        final TalbeVioCreativeData creativeData = (TalbeVioCreativeData) creativeHandler.creativeData;
        for (int i = 0; i < buttonsPrep.handlers.size(); i++) {
            final TalbeVioButtonHandler handler = buttonsPrep.handlers.get(i);
            if (handler.creativeData == creativeData)
                return handler;
        }

        return null;
    }

}
