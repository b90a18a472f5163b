// Stand-in for mobile-ffmpeg's FFmpeg: runs Debian's ffmpeg binary instead of the bundled native library.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static volatile Process process;
    private static volatile boolean cancelled;

    /**
     * Runs "ffmpeg -nostdin" with the given arguments and blocks until it ends. Each output line goes
     * to Config's callbacks on this thread. Returns ffmpeg's exit code, or RETURN_CODE_CANCEL after cancel().
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        cancelled = false;
        int rc;
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            process = p;
            // ffmpeg ends progress lines with '\r', which readLine also treats as a line end.
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Config.onOutputLine(line);
            }
            rc = p.waitFor();
        } catch (IOException | InterruptedException e) {
            // Also reached after cancel(), which closes the output stream being read.
            rc = 1;
        }
        process = null;
        return cancelled ? Config.RETURN_CODE_CANCEL : rc;
    }

    public static void cancel() {
        Process p = process;
        if (p != null) {
            cancelled = true;
            p.destroy();
        }
    }
}
