/*
 * Holds the app's root folder name as a mutable static string.
 */
package com.zi.merger.videocompressor.utilities;

public class Constants {
    public static String APP_ROOT_DIRECTORY = "Video Compressor";
}
