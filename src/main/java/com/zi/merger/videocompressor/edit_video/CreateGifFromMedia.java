package com.zi.merger.videocompressor.edit_video;

import com.zi.merger.videocompressor.R;

/**
 * Screen that turns the part of a video between a chosen start and end second into an animated
 * GIF, by passing an argument list to EditingMedia; the output goes to the "gif" folder of the
 * app's private root directory.
 */
public class CreateGifFromMedia extends RangeToolScreenOfMedia {

    public CreateGifFromMedia() {
        super(R.layout.convert_media_to_gif, "Video to GIF", R.color.main_gif_color_dark,
                R.drawable.main_layout_convert_media_to_gif_colors, "GIF", "GIF", "gif", ".gif", "GIF");
    }

    @Override
    protected void initControls() {
        super.initControls();
        endBar.setProgress(videoLengthInSec);
    }

    @Override
    protected void editMedia() {
        // 10 frames a second, 320 pixels wide, with a palette made from the range itself so
        // the 256 GIF colours fit the picture; "-loop 0" repeats it for ever.
        int startTime = startBar.getProgress();
        int gifLength = endBar.getProgress() - startTime;
        String[] cmd = new String[]{"-ss", String.valueOf(startTime), "-t", String.valueOf(gifLength), "-i", videoPath,
                "-vf", "fps=10,scale=320:-2:flags=lanczos,split[s0][s1];[s0]palettegen[p];[s1][p]paletteuse",
                "-loop", "0", outputVideoPath};
        startEditing(cmd, gifLength);
    }
}
