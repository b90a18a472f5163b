// Stand-in for ExoPlayer's SimpleExoPlayer: keeps the player state; nothing decodes or renders media.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private float volume = 1f;
    private volatile long position;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Notifies listeners at once, inside this call, while ExoPlayer reports onSeekProcessed later.
     */
    public void seekTo(long positionMs) {
        position = positionMs;
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    /**
     * Never advances by itself, unlike ExoPlayer during playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    public long getContentPosition() {
        return position;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
    }
}
