package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.Spinner;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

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

    @Test
    public void eachFormatGetsItsOwnContainerAndANameIsTakenOnlyInItsFormat() {
        AppHost host = new AppHost(null);
        File input = FromHomeTile.video();
        ConvertMediaToAnotherFormat screen = host.start(new Intent(host.app(), ConvertMediaToAnotherFormat.class)
                .putExtra("videoPath", input.getPath()).putExtra("videoName", input.getName()).putExtra("videoDuration", "00:04"));
        String[][] formats = {{"mp4", "\"mov,mp4,m4a,3gp,3g2,mj2\""}, {"flv", "flv"}};
        for (int position = 0; position < formats.length; position++) {
            ((Spinner) screen.findViewById(R.id.spinner)).setSelection(position);
            host.run(Duration.ofMillis(100));
            screen.findViewById(R.id.submit).performClick();
            FromHomeTile.saveAs("same");
            EditingMedia run = FromHomeTile.finishedRun(host);
            File output = new File(run.getIntent().getStringExtra("outputVideoPath"));
            assertEquals("same." + formats[position][0], output.getName());
            assertEquals(formats[position][1], TestMedia.probe(output, "format=format_name"));
            host.pressBack();
            host.runUntilFront(ConvertMediaToAnotherFormat.class, 10000);
        }

        screen.findViewById(R.id.submit).performClick();
        FromHomeTile.saveAs("same");
        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(500));
        assertSame(screen, host.front());
    }
}
