/*
 * A media3 PlayerView that holds one news video's player, item, URL, sound button and listener in
 * public fields that callers set. It reports playback progress and forwards play-when-ready.
 */
package com.ixtenix.promo.news.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.ui.PlayerView;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import androidx.media3.exoplayer.ExoPlayer;

import news.NewsItem;

import app.news.VideoPlaybackListener;

public class NewsVideoView extends PlayerView {

    public static final Marker MARKER = MarkerFactory.getMarker("NewsVideoViewNew");
    public ExoPlayer player;
    public AppCompatImageView soundButton;
    public NewsItem newsItem;
    public String videoUrl;
    public boolean completed;

    /**
     * The news page that shows this video and hears its playback (PlayerEventListener).
     */
    public VideoPlaybackListener videoListener;

    public NewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedPreferences preferences;

    /**
     * With a player, progress is the position over the duration times 100; for example, 15000 of
     * 60000 ms gives 25.0. Without a player, completed alone picks 0 or 100.
     */
    public float getPlayerCompleteRate() {
        if (player != null) {
            long duration = player.getDuration();
            return 1.0f * player.getCurrentPosition() / duration * 100;
        } else if (!completed) {
            return 0;
        } else {
            return 100;
        }
    }

    /**
     * Ignored while no player is attached; the call is not kept for later.
     */
    public void setPlayWhenReady(boolean ready) {
        if (player != null) {
            player.setPlayWhenReady(ready);
        }
    }
}
