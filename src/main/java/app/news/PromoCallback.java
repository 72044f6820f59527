package app.news;

/**
 * What a NewsManager reports its state to (NewsManager.start); NewsPlugin's callback implements
 * it, and the managers cast it to the listener they talk to.
 */
public interface PromoCallback {
}
