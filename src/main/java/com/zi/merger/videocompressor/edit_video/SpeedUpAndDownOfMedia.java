package com.zi.merger.videocompressor.edit_video;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zi.merger.videocompressor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that plays a video and its sound faster or slower at a chosen speed, by passing an
 * argument list to EditingMedia; the output goes to the app's private root directory.
 */
public class SpeedUpAndDownOfMedia extends ToolScreenOfMedia {

    Spinner spinner;
    /**
     * Speed factors in the spinner's order, written as ffmpeg reads them; atempo takes 0.5 to 100.
     */
    String[] speeds = {"0.5", "0.75", "1.25", "1.5", "2", "3", "4"};

    public SpeedUpAndDownOfMedia() {
        super(R.layout.adjust_speed_of_media, "Video Speed", R.color.main_video_speed_color_dark,
                R.drawable.main_layout_adjust_speed_of_media_colors, "Speed", "Speed");
    }

    @Override
    protected void initControls() {
        spinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<>();
        for (String speed : speeds) {
            list.add(speed + "x");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    protected void editMedia() {
        // setpts divides the frame times by the speed and atempo changes the sound's pace
        // without changing its pitch; both take the factor as written, with a dot.
        String speed = speeds[spinner.getSelectedItemPosition()];
        String[] cmd = new String[]{"-i", videoPath, "-filter:v", "setpts=PTS/" + speed, "-filter:a", "atempo=" + speed, outputVideoPath};
        startEditing(cmd, Math.max(1, Math.round(videoLengthInSec / Float.parseFloat(speed))));
    }
}
