// Stand-in for mobile-ffmpeg's Statistics: only the processed time, read from ffmpeg's "time=" progress lines.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private int time;

    public Statistics() {
    }

    Statistics(int time) {
        this.time = time;
    }

    /** Media time processed so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
