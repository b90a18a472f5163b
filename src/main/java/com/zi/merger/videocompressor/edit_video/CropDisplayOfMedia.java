package com.zi.merger.videocompressor.edit_video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.crop_video_item_utils.CropOverlayOfSelectedItem;
import com.zi.merger.videocompressor.crop_video_item_utils.FramesOfSelectedItem;

import java.io.File;

/**
 * Screen that crops a video to a window chosen over one of its frames, by passing an ffmpeg
 * crop filter to EditingMedia; the output goes to the app's private root directory.
 */
public class CropDisplayOfMedia extends ToolScreenOfMedia {
    ImageView videoFrame;
    CropOverlayOfSelectedItem cropOverlay;

    public CropDisplayOfMedia() {
        super(R.layout.crop_display_of_media, "Crop Video", R.color.main_crop_color_dark,
                R.drawable.main_layout_crop_media_display_colors, "Crop", "Crop");
    }

    @Override
    protected void initControls() {
        videoFrame = findViewById(R.id.videoFrame);
        cropOverlay = findViewById(R.id.cropOverlay);

        // The crop window is chosen over one decoded frame. Its size is the video's displayed
        // size, which is also what ffmpeg's crop filter sees after auto-rotation. The overlay
        // reads the frame from FramesOfSelectedItem when it is laid out.
        Bitmap frame = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        FramesOfSelectedItem.getInstance().setBitmap(frame);
        videoFrame.setImageBitmap(frame);
    }

    @Override
    protected String whyNotReady() {
        return cropOverlay.getCropRect() != null ? null : "Sorry! no frame could be read from this video";
    }

    @Override
    protected void editMedia() {
        // The window in video pixels, rounded down to even numbers as the encoders want; the
        // right and bottom edges lie inside the frame, so x + w and y + h stay inside it too.
        Rect cropRect = cropOverlay.getCropRect();
        int x = cropRect.left / 2 * 2;
        int y = cropRect.top / 2 * 2;
        int w = (cropRect.right - x) / 2 * 2;
        int h = (cropRect.bottom - y) / 2 * 2;
        String[] complexCommand = {"-i", videoPath, "-filter:v", "crop=" + w + ":" + h + ":" + x + ":" + y, "-c:a", "copy", outputVideoPath};
        // The crop keeps the whole length; at least 1 s so EditingMedia's progress never divides
        // by zero.
        startEditing(complexCommand, Math.max(1, videoLengthInSec));
    }
}
