package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.main_operation.EditingMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplitMediaInPartsTest {
    @Test
    public void splitsAVideoInTwoWhereTheBarIsSet() {
        AppHost host = new AppHost(null);
        File input = FromHomeTile.video();
        SplitMediaInParts screen = FromHomeTile.open(host, R.id.llSplit, SplitMediaInParts.class);
        ((IndicatorSeekBar) screen.findViewById(R.id.rangeBar)).setProgress(3);
        screen.findViewById(R.id.submit).performClick();
        FromHomeTile.saveAs("halves");

        EditingMedia run = FromHomeTile.finishedRun(host);
        File first = new File(run.getIntent().getStringExtra("outputVideoPath"));
        File second = new File(run.getIntent().getStringExtra("outputVideo2Path"));
        assertEquals("halves part-1.mp4", first.getName());
        assertEquals("halves part-2.mp4", second.getName());
        assertEquals(3, seconds(first), 0.1);
        assertEquals(seconds(input), seconds(first) + seconds(second), 0.1);
        assertEquals("video\naudio", TestMedia.probe(second, "stream=codec_type"));

        run.findViewById(R.id.cancel).performClick();
        ViewPartsOfSplitMedia parts = host.runUntilFront(ViewPartsOfSplitMedia.class, 10000);
        assertEquals("halves part-1", ((TextView) parts.findViewById(R.id.name)).getText().toString());
        assertEquals("halves part-2", ((TextView) parts.findViewById(R.id.name2)).getText().toString());
    }

    private static double seconds(File file) {
        return Double.parseDouble(TestMedia.probe(file, "format=duration"));
    }
}
