/*
 * Checks under Robolectric that MediaInfoManger reads a generated clip's length, both as the
 * number 4 and as the string "00:04". It also checks that after both reads no open descriptor of
 * this process still points at the clip. Each test writes its clip into its own temporary folder.
 */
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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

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

    @Test
    public void leavesNoDescriptorOfTheFileOpen() throws IOException {
        new AppHost(null);
        File video = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 1);
        new MediaInfoManger().getVideoLength(video.getPath());
        MediaInfoManger.getDuration(video.getPath());
        // Each entry in /proc/self/fd is a symbolic link from one of this process's open
        // descriptors to its target, so a count of zero means neither call left the clip open; the
        // check relies on Linux.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, open.filter(fd -> video.getPath().equals(target(fd))).count());
        }
    }

    private static String target(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (IOException gone) {
            return null;
        }
    }
}
