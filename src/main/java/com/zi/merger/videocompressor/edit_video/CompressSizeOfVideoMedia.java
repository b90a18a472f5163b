package com.zi.merger.videocompressor.edit_video;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.ui_adapters.CompressSizeOfMediaResolutionsAdapter;
import com.zi.merger.videocompressor.ui_model.CompressSizeOfMediaResolutionsModel;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that re-encodes a video at a smaller frame size chosen from a list of percentages of the
 * source size, by passing an argument list to EditingMedia; the output goes to the app's private
 * root directory.
 */
public class CompressSizeOfVideoMedia extends ToolScreenOfMedia {

    RecyclerView recyclerView;
    List<CompressSizeOfMediaResolutionsModel> resolutions = new ArrayList<>();
    /**
     * -1 until a row is tapped; then the chosen row of resolutions.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public CompressSizeOfVideoMedia() {
        super(R.layout.compress_size_of_media, "Compress Video", R.color.main_compress_color_dark,
                R.drawable.main_layout_compress_media_size, "Compress", "Compress");
    }

    @Override
    protected void initControls() {
        recyclerView = findViewById(R.id.recyclerView);

        // Source frame size as displayed: a 90 or 270 degree rotation swaps width and height,
        // matching ffmpeg, which rotates its input before the scale filter.
        int videoWidth = 0, videoHeight = 0;
        try (FileInputStream inputStream = new FileInputStream(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputStream.getFD());
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int width = videoWidth;
                videoWidth = videoHeight;
                videoHeight = width;
            }
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 90% down to 10% of each side, rounded down to even numbers as the encoders need.
        for (int percent = 90; percent >= 10; percent -= 10) {
            resolutions.add(new CompressSizeOfMediaResolutionsModel(percent + "%",
                    videoWidth * percent / 200 * 2, videoHeight * percent / 200 * 2));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CompressSizeOfMediaResolutionsAdapter(this, resolutions));
        // The adapter has no click handling or selection, so each row gets its listener and its
        // highlight when it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    selectedPosition = recyclerView.getChildAdapterPosition(v);
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        highlight(recyclerView.getChildAt(i));
                    }
                });
                highlight(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void highlight(View row) {
        row.setBackgroundColor(recyclerView.getChildAdapterPosition(row) == selectedPosition
                ? getResources().getColor(R.color.grayBackgroundColor) : Color.TRANSPARENT);
    }

    @Override
    protected String whyNotReady() {
        return selectedPosition != RecyclerView.NO_POSITION ? null : "Please choose video resolution to compress";
    }

    @Override
    protected void editMedia() {
        // Re-encodes the picture at the chosen size; the sound is copied as it is.
        CompressSizeOfMediaResolutionsModel resolution = resolutions.get(selectedPosition);
        String[] cmd = new String[]{"-i", videoPath, "-vf", "scale=" + resolution.getVideoWidth() + ":" + resolution.getVideoHeight(),
                "-c:a", "copy", outputVideoPath};
        startEditing(cmd, Math.max(1, videoLengthInSec));
    }
}
