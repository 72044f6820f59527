package app.news;

/** A news pager adapter, as its pages see it. */
public interface NewsPagerCallback extends PagerController {
}
