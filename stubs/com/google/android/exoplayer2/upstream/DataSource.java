// Stand-in for ExoPlayer's DataSource (types only).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
