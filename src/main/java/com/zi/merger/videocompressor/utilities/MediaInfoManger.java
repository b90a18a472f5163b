/*
 * Stateless helpers for media files and numbers. They read a video's duration with
 * MediaMetadataRetriever, format milliseconds as clock text, map values linearly between ranges,
 * and format byte counts with 1024-based units. The duration readers catch any failure and return
 * a fallback instead of throwing.
 */
package com.zi.merger.videocompressor.utilities;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MediaInfoManger {
    /**
     * Splits milliseconds into hours, minutes and seconds, each two digits, with hours shown only
     * when at least one. For example, 3725000 becomes 3725 s, then 1 h, 2 min and 5 s, giving
     * "01:02:05"; 65000 gives "01:05".
     */
    public String getCurrentDuration(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        seconds -= hours * 60 * 60;
        long minutes = seconds / 60;
        seconds -= minutes * 60;
        return (hours < 1 ? "" : (hours > 9 ? hours + ":" : "0" + hours + ":")) + (minutes < 1 ? "00:" : (minutes > 9 ? minutes + ":" : "0" + minutes + ":")) + (seconds < 1 ? "00" : (seconds > 9 ? Long.toString(seconds) : "0" + seconds));
    }

    /**
     * Returns whole seconds, truncated. Any failure, such as a missing file or absent duration
     * metadata, leaves duration at 0, so the result is 0.
     */
    public int getVideoLength(String path) {
        long duration = 0;
        try (FileInputStream inputStream = new FileInputStream(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputStream.getFD());
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) TimeUnit.MILLISECONDS.toSeconds(duration);
    }

    /**
     * Maps oldValue linearly from OldMin..OldMax onto NewMin..NewMax and rounds. For example, (0,
     * 100, 0, 1000, 25) gives 250; values outside the old range land outside the new one.
     */
    public static int convertRange(int OldMin, int OldMax, int NewMin, int NewMax, int oldValue) {
        float OldRange = (OldMax - OldMin);
        float NewRange = (NewMax - NewMin);
        float NewValue = NewMin + (oldValue - OldMin) * (NewRange / OldRange);
        return Math.round(NewValue);
    }

    /**
     * Uses the same clock format as getCurrentDuration, read from the file's metadata. Any failure
     * returns "00:00".
     */
    public static String getDuration(String path) {
        try (FileInputStream inputStream = new FileInputStream(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputStream.getFD());
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            duration = duration / 1000;
            long h = duration / 3600;
            long m = (duration - h * 3600) / 60;
            long s = duration - (h * 3600 + m * 60);
            String durationText = (h < 1 ? "" : (h > 9 ? h + ":" : "0" + h + ":")) + (m < 1 ? "00:" : (m > 9 ? m + ":" : "0" + m + ":")) + (s < 1 ? "00" : (s > 9 ? Long.toString(s) : "0" + s));
            return durationText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00";
    }

    /** The extension of path's file name with its dot, e.g. ".mkv", or ".mp4" for a name without one. */
    public static String getExtension(String path) {
        // A dot before the last slash doesn't count, so "/a.b/clip" gives ".mp4".
        return path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : ".mp4";
    }

    /**
     * Picks the largest unit whose value is strictly above 1, with one decimal. For example, 1536
     * gives KB 1.5, so "1.5 KB". Exactly 1024 gives KB 1.0, which fails the test, so the result is
     * "1024.0 Bytes".
     */
    public static String getFileSize(long size) {
        double KB, MB, GB, TB, bytes;
        bytes = size;
        final double reference = 1024.0;
        DecimalFormat decimal_formatter = new DecimalFormat("0.0");
        KB = size / reference;
        MB = KB / reference;
        GB = MB / reference;
        TB = GB / reference;
        if (TB > 1) {
            return decimal_formatter.format(TB).concat(" TB");
        } else if (GB > 1) {
            return decimal_formatter.format(GB).concat(" GB");
        } else if (MB > 1) {
            return decimal_formatter.format(MB).concat(" MB");
        } else if (KB > 1) {
            return decimal_formatter.format(KB).concat(" KB");
        } else {
            return decimal_formatter.format(bytes).concat(" Bytes");
        }
    }

    /**
     * Does the same mapping as convertRange without rounding; (0, 100, 0, 1, 25f) gives 0.25.
     */
    public static float convertRangeInFloat(int OldMin, int OldMax, int NewMin, int NewMax, float oldValue) {
        float OldRange = (OldMax - OldMin);
        float NewRange = (NewMax - NewMin);
        float NewValue = NewMin + (oldValue - OldMin) * (NewRange / OldRange);
        return NewValue;
    }
}
