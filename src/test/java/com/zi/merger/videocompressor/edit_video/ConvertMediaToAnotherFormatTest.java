/*
 * Runs the format converter on the tool run's input clip and probes each output's container with
 * TestMedia. The first test picks MKV in the spinner, names the output, waits for the editing run
 * to finish, compares durations, and follows Cancel to the player on the new file. The second
 * converts to MP4 and then FLV under the same base name, going Back to the converter between them.
 * It then shows that the same name is refused once a file with it exists in the current format.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.Spinner;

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
        ToolRun run = new ToolRun();
        ConvertMediaToAnotherFormat screen = run.open(R.id.llToVideo, ConvertMediaToAnotherFormat.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2); // MKV
        screen.findViewById(R.id.submit).performClick();
        // Supplies only the base name; the extension comes from the chosen format.
        ToolRun.name("as mkv");

        EditingMedia editing = run.finishedRun();
        File output = new File(editing.getIntent().getStringExtra("outputVideoPath"));
        assertEquals("as mkv.mkv", output.getName());
        // ffprobe names the MKV demuxer matroska,webm.
        assertEquals("\"matroska,webm\"", TestMedia.probe(output, "format=format_name"));
        // Input and output durations agree within 0.1 s, so the conversion kept the whole clip.
        assertEquals(Double.parseDouble(TestMedia.probe(run.input, "format=duration")),
                Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);

        editing.findViewById(R.id.cancel).performClick();
        // Cancel on the finished editing screen opens the player on the new file, waited for with
        // a limit of 10000.
        GeneratedMediaVideoPlayer player = run.host.runUntilFront(GeneratedMediaVideoPlayer.class, 10000);
        assertEquals(output.getPath(), player.getIntent().getStringExtra("videoPath"));
    }

    @Test
    public void eachFormatGetsItsOwnContainerAndANameIsTakenOnlyInItsFormat() {
        ToolRun run = new ToolRun();
        ConvertMediaToAnotherFormat screen = run.start(ConvertMediaToAnotherFormat.class);
        // Each pair holds the file extension and the format_name expected from ffprobe for spinner
        // positions 0 and 1.
        String[][] formats = {{"mp4", "\"mov,mp4,m4a,3gp,3g2,mj2\""}, {"flv", "flv"}};
        for (int position = 0; position < formats.length; position++) {
            ((Spinner) screen.findViewById(R.id.spinner)).setSelection(position);
            // Lets the spinner's selection reach the screen before submitting.
            run.host.run(Duration.ofMillis(100));
            screen.findViewById(R.id.submit).performClick();
            ToolRun.name("same");
            File output = new File(run.finishedRun().getIntent().getStringExtra("outputVideoPath"));
            assertEquals("same." + formats[position][0], output.getName());
            assertEquals(formats[position][1], TestMedia.probe(output, "format=format_name"));
            // Back from the finished run returns to the converter for the next format.
            run.host.pressBack();
            run.host.runUntilFront(ConvertMediaToAnotherFormat.class, 10000);
        }

        // The spinner still holds position 1 (FLV), so same.flv is the name already taken.
        screen.findViewById(R.id.submit).performClick();
        ToolRun.name("same");
        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
        run.host.run(Duration.ofMillis(500));
        // The refused save leaves the converter in front.
        assertSame(screen, run.host.front());
    }
}
