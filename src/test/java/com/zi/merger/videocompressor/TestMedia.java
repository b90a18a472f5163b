package com.zi.merger.videocompressor;

import java.io.File;

/** Short media files made with Debian's ffmpeg for the tests, and what ffprobe reads from outputs. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A 320x240 video with a sine sound, of the given length in seconds; like a phone camera's, a keyframe each second and no B-frames. */
    public static File video(File file, int seconds) {
        return make(file, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", "-g", "25", "-bf", "0");
    }

    /** An MP3 of a tone of the given length in seconds. */
    public static File audio(File file, int seconds) {
        return make(file, "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds);
    }

    /** ffprobe's value of one entry, e.g. ("format=duration") or ("stream=width", "-select_streams", "v:0"). */
    public static String probe(File file, String entry, String... select) {
        String[] command = new String[8 + select.length];
        String[] head = {"ffprobe", "-v", "error"};
        System.arraycopy(head, 0, command, 0, 3);
        System.arraycopy(select, 0, command, 3, select.length);
        String[] tail = {"-show_entries", entry, "-of", "csv=p=0", file.getPath()};
        System.arraycopy(tail, 0, command, 3 + select.length, 5);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static File make(File file, String... input) {
        file.getParentFile().mkdirs();
        String[] command = new String[input.length + 6];
        command[0] = "ffmpeg";
        command[1] = "-nostdin";
        command[2] = "-y";
        command[3] = "-v";
        command[4] = "error";
        System.arraycopy(input, 0, command, 5, input.length);
        command[command.length - 1] = file.getPath();
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
                throw new AssertionError("ffmpeg failed for " + file);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
