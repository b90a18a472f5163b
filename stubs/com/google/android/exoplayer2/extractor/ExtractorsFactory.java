// Stand-in for ExoPlayer's ExtractorsFactory (type only).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
