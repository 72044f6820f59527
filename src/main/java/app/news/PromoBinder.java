package app.news;

/** Binds the page that becomes current to the pager's controls (the news pager controller). */
public interface PromoBinder {
}
