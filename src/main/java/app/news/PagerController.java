package app.news;

/** The pager that a news page belongs to. */
public interface PagerController extends PromoViewParent {
}
