/*
 * Mutable static UI state shared across the process: two full-screen flags and a player layout
 * height.
 */
package com.zi.merger.videocompressor.utilities;

public class StaticVariables {
    public static boolean isFullScreen=false;
    public static boolean isFullScreenFirstTime=false;
    public static int videoPlayerLayoutHeight=280;
}
