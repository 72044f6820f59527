/*
 * Describes one news request as an immutable value, built by three factories that fix the source
 * and whether the placement was named. ZenmeVia requests never carry a placement. TalbeVio
 * requests carry either the current placement with forPlacement false, or the caller's placement
 * with forPlacement true. All fields are public and final, so a model cannot change after a
 * factory returns it. toString renders all three fields for logs.
 */
package com.ixtenix.engine.promo;

/**
 * What the engine asked NewsPlugin.open to show: the auto news (ZenmeVia) or the manual news
 * (TalbeVio), the latter from the placement of the page shown now or on a placement the engine
 * names.
 */
public final class NewsModel {

    /**
     * Which news the request is for; the factories use TALBEVIO whenever a placement can apply.
     */
    public enum Source {
        ZENMEVIA,
        TALBEVIO
    }

    /**
     * Set by every factory, but the public constructor accepts null as well.
     */
    public final Source source;

    /**
     * Null when no placement applies.
     */
    public final String placementId;

    /**
     * Whether the engine named the placement, rather than it being the one shown now.
     */
    public final boolean forPlacement;

    /**
     * Stores the arguments as given, with no checks, so callers outside the factories can build
     * any combination.
     */
    public NewsModel(Source source, String placementId, boolean forPlacement) {
        this.source = source;
        this.placementId = placementId;
        this.forPlacement = forPlacement;
    }

    /**
     * Always has a null placement and forPlacement false.
     */
    public static NewsModel createFromZenmeVia() {
        return new NewsModel(Source.ZENMEVIA, null, false);
    }

    /**
     * The placement may be null, in which case the model differs from a ZenmeVia one only in its
     * source.
     */
    public static NewsModel createFromTalbeVio(String currentPlacementId) {
        return new NewsModel(Source.TALBEVIO, currentPlacementId, false);
    }

    /**
     * The only factory that sets forPlacement to true.
     */
    public static NewsModel createFromTalbeVioForPlacement(String placement) {
        return new NewsModel(Source.TALBEVIO, placement, true);
    }

    @Override
    public String toString() {
        // For createFromTalbeVioForPlacement("shop") this gives [NewsModel: Source=TALBEVIO,
        // PlacementId=shop, ForPlacement=true]; a null placement prints as null.
        return String.format("[NewsModel: Source=%s, PlacementId=%s, ForPlacement=%b]", source, placementId, forPlacement);
    }
}
