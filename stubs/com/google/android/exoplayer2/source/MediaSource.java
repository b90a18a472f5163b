// Stand-in for ExoPlayer's MediaSource (type only).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
