package com.zi.merger.videocompressor.edit_video;

import android.view.Menu;
import android.view.MenuItem;

import com.zi.merger.videocompressor.R;

/**
 * Screen that keeps the part of a video between a chosen start and end second, by passing an
 * argument list to EditingMedia; the output goes to the app's private root directory.
 */
public class CutPartFromMedia extends RangeToolScreenOfMedia {

    public CutPartFromMedia() {
        super(R.layout.trim_part_from_media, "Trim Video", R.color.main_trim_color_dark,
                R.drawable.main_layout_trim_media_colors, "Trim", "Cut", null, null, "video");
    }

    @Override
    protected void initControls() {
        super.initControls();
        resetRange();
    }

    /**
     * The whole video: start at 0, end at the length, player back at the beginning.
     */
    private void resetRange() {
        startBar.setProgress(0);
        endBar.setProgress(videoLengthInSec);
        simpleExoPlayer.seekTo(0);
    }

    @Override
    protected void editMedia() {
        // Seeking before the input and re-encoding cuts at the chosen seconds, not at the
        // nearest key frames as a stream copy would.
        int startTime = startBar.getProgress();
        int cutLength = endBar.getProgress() - startTime;
        String[] cmd = new String[]{"-ss", String.valueOf(startTime), "-i", videoPath, "-t", String.valueOf(cutLength), outputVideoPath};
        startEditing(cmd, cutLength);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trim_media_reset_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            resetRange();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
