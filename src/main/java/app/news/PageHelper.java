package app.news;

/** What a news pager page reports to the plugin that shows it: taps on its creative. */
public interface PageHelper extends PromoTapCallback {
}
