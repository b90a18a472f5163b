package com.zi.merger.videocompressor.edit_video;

import com.zi.merger.videocompressor.TestMedia;

import java.io.File;

/** What ffmpeg reads from a tool's output: its streams, a frame's pixels, its sound level. */
final class MediaCheck {
    private MediaCheck() {
    }

    /** ffprobe's codec types of the file's streams, e.g. "video,audio" */
    static String streams(File file) {
        return TestMedia.probe(file, "stream=codec_type").replace('\n', ',');
    }

    /** One frame, as 64x64 grey pixels. */
    static byte[] frame(File file, int index) {
        return frame(file, index, "null");
    }

    /** One frame through an ffmpeg video filter (e.g. transpose=clock), as 64x64 grey pixels. */
    static byte[] frame(File file, int index, String filter) {
        return run(false, "ffmpeg", "-v", "error", "-i", file.getPath(), "-vf",
                "select=eq(n\\," + index + ")," + filter + ",scale=64:64,format=gray", "-frames:v", "1", "-f", "rawvideo", "-");
    }

    /** Mean absolute difference of two grey frames, 0..255. */
    static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }

    /** ffmpeg volumedetect's mean volume of the file's sound, in dB. */
    static double meanVolume(File file) {
        String out = new String(run(true, "ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-vn", "-f", "null", "-"));
        int at = out.indexOf("mean_volume: ");
        return Double.parseDouble(out.substring(at + 13, out.indexOf(" dB", at)));
    }

    /** Runs a command and returns its output; with log, ffmpeg's log (stderr) too. */
    private static byte[] run(boolean log, String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(log).start();
            byte[] out = process.getInputStream().readAllBytes();
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
