package app.news;

/** A page of the news pager; it listens to its own video. */
public interface PromoView extends VideoPlaybackListener {
}
