// Stand-in for ExoPlayer's TrackSelection (types only).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
