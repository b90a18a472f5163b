package com.zi.merger.videocompressor.utilities;

import static org.junit.Assert.assertEquals;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoMangerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheRealLengthOfAFile() {
        new AppHost(null);
        File video = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 4);
        assertEquals(4, new MediaInfoManger().getVideoLength(video.getPath()));
        assertEquals("00:04", MediaInfoManger.getDuration(video.getPath()));
    }
}
