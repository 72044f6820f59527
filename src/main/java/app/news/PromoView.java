package app.news;

/** A page of the news pager. */
public interface PromoView {
}
