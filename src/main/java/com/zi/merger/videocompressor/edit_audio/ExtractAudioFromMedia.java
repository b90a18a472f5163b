package com.zi.merger.videocompressor.edit_audio;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.edit_video.ToolScreenOfMedia;

/**
 * Screen that saves a video's sound as an MP3, by passing an argument list to EditingMedia; the
 * output goes to the "mp3" folder of the app's private root directory.
 */
public class ExtractAudioFromMedia extends ToolScreenOfMedia {

    public ExtractAudioFromMedia() {
        super(R.layout.extract_mp3_from_media, "Video to MP3", R.color.main_to_mp3_color_dark,
                R.drawable.main_layout_extract_mp3_from_media_colors, "Audio", "Convert", "mp3", ".mp3", "audio");
    }

    @Override
    protected void editMedia() {
        // Drops the picture and encodes the sound with LAME at 192 kbit/s.
        String[] cmd = new String[]{"-i", videoPath, "-vn", "-acodec", "libmp3lame", "-b:a", "192k", outputVideoPath};
        startEditing(cmd, Math.max(1, videoLengthInSec));
    }
}
