// Stand-in for ExoPlayer's Player interface (2.10 API), with the listener callbacks the app overrides.
package com.google.android.exoplayer2;

public interface Player {
    interface EventListener {
        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onSeekProcessed() {
        }
    }
}
