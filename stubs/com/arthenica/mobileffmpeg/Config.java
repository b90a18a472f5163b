// Stand-in for mobile-ffmpeg's Config: return codes and the log/statistics callbacks fed by FFmpeg's output lines.
package com.arthenica.mobileffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static final Pattern TIME = Pattern.compile("\\btime=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Nothing is kept between runs: every statistics callback gets a fresh Statistics. */
    public static void resetStatistics() {
    }

    static void onOutputLine(String line) {
        LogCallback log = logCallback;
        if (log != null) {
            log.apply(new LogMessage(line));
        }
        Matcher m = TIME.matcher(line);
        StatisticsCallback stats = statisticsCallback;
        if (m.find() && stats != null) {
            double seconds = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                    + Double.parseDouble(m.group(3));
            stats.apply(new Statistics((int) Math.round(seconds * 1000)));
        }
    }
}
