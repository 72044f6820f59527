package app.news;

/** Hears the playback of a news page's video (the page that shows it). */
public interface VideoPlaybackListener {
}
