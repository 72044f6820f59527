package app.news;

/** The holder of a news page view (the pager adapter that created it). */
public interface PromoViewParent {
}
