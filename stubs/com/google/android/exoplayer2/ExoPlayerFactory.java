// Stand-in for ExoPlayer's ExoPlayerFactory (2.10 API).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Ignores both arguments, unlike ExoPlayer.
        return new SimpleExoPlayer();
    }
}
