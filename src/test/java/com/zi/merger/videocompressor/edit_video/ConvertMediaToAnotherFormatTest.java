package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConvertMediaToAnotherFormatTest {
    @Test
    public void convertsAVideoToTheChosenContainer() {
        AppHost host = new AppHost(null);
        File input = FromHomeTile.video();
        ConvertMediaToAnotherFormat screen = FromHomeTile.open(host, R.id.llToVideo, ConvertMediaToAnotherFormat.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2); // MKV
        screen.findViewById(R.id.submit).performClick();
        FromHomeTile.saveAs("as mkv");

        EditingMedia run = FromHomeTile.finishedRun(host);
        File output = new File(run.getIntent().getStringExtra("outputVideoPath"));
        assertEquals("as mkv.mkv", output.getName());
        assertEquals("\"matroska,webm\"", TestMedia.probe(output, "format=format_name"));
        assertEquals(Double.parseDouble(TestMedia.probe(input, "format=duration")),
                Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);

        run.findViewById(R.id.cancel).performClick();
        GeneratedMediaVideoPlayer player = host.runUntilFront(GeneratedMediaVideoPlayer.class, 10000);
        assertEquals(output.getPath(), player.getIntent().getStringExtra("videoPath"));
    }
}
