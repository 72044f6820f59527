/*
 * Holds one image URL and a log marker; the constructor rejects an empty URL through
 * checkNotEmpty.
 */
package promo.image;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class PromoImageSource {

    public static final Marker LOG_MARKER = MarkerFactory.getMarker("PromoCreativeImageDownloader");

    public final String url;

    public PromoImageSource(String url) {
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(url, "url must not be empty");

        this.url = url;
    }

}// end PromoImageSource
