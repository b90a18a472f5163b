/*
 * Keeps a start and an end second on two seek bars for tool screens whose command covers only part
 * of the video. Both bars share one listener, which moves the player to the second being dragged
 * and rewrites both time labels. Subclasses call this initControls first and then place the bars,
 * since the bars exist only after it runs. The save check accepts a range only when the end lies
 * strictly after the start.
 */
package com.zi.merger.videocompressor.edit_video;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zi.merger.videocompressor.R;

/**
 * A tool screen whose job takes the part of the video between a start and an end bar (Trim, GIF).
 */
abstract class RangeToolScreenOfMedia extends ToolScreenOfMedia {

    // Both bars count whole seconds, from 0 to the video's length.
    SeekBar startBar, endBar;
    TextView cutStartTime, cutEndTime;

    RangeToolScreenOfMedia(int layout, String title, int statusBarColor, int dialogButtonColors,
                           String namePrefix, String activityLabel, String folder, String extension, String kind) {
        super(layout, title, statusBarColor, dialogButtonColors, namePrefix, activityLabel, folder, extension, kind);
    }

    @Override
    protected void initControls() {
        startBar = findViewById(R.id.startBar);
        endBar = findViewById(R.id.endBar);
        cutStartTime = findViewById(R.id.cutStartTime);
        cutEndTime = findViewById(R.id.cutEndTime);

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The player shows the frame at the bar being dragged.
                if (fromUser) {
                    // The bars count seconds and the player seeks in milliseconds, so a bar at 12
                    // moves the player to 12000 ms; changes made in code, where fromUser is false,
                    // leave the player where it is.
                    simpleExoPlayer.seekTo(progress * 1000);
                }
                // Both labels are rewritten whichever bar moved, which lets one listener serve
                // both bars.
                cutStartTime.setText(methodsManager.getCurrentDuration(startBar.getProgress() * 1000));
                cutEndTime.setText(methodsManager.getCurrentDuration(endBar.getProgress() * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        // The maximum is the length that onCreate read before calling initControls.
        startBar.setMax(videoLengthInSec);
        endBar.setMax(videoLengthInSec);
    }

    @Override
    protected String whyNotReady() {
        // Equal values are refused, so end minus start, the length the subclasses put into their
        // commands, is at least 1: start 5 and end 5 gives the toast, start 5 and end 8 gives a 3
        // s range.
        return endBar.getProgress() > startBar.getProgress() ? null : "Please choose an end after the start";
    }
}
