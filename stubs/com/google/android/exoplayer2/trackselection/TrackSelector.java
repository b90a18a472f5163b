// Stand-in for ExoPlayer's TrackSelector (type only).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
