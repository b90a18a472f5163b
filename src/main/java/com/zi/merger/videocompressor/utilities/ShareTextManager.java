/*
 * Builds the text shared when recommending the app. It joins a feature-specific phrase, the app
 * name from resources, a newline, and a Play Store link ending in the package name. getShareText
 * picks the phrase from a fixed key such as "Speed" or "Crop" and falls back to the compress
 * wording for unknown keys. getShareTextByActivity derives that key from words in a saved file's
 * name, tested in a fixed order, then delegates to getShareText.
 */
package com.zi.merger.videocompressor.utilities;

import android.content.Context;

import com.zi.merger.videocompressor.R;

public class ShareTextManager {
    /**
     * Keys are compared exactly and case-sensitively. An unmatched key such as "Null" or "speed"
     * keeps the initial message, the same text the "Compress" branch builds. A null
     * currentActivity throws NullPointerException.
     */
    public static String getShareText(Context context, String currentActivity) {
        String shareMessage = "Compress video using " + context.getResources().getString(R.string.app_name) + "\n";
        shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        if (currentActivity.equals("Compress")) {
            shareMessage = "Compress video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Speed")) {
            shareMessage = "Change video speed using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Convert")) {
            shareMessage = "Extract audio from video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("GIF")) {
            shareMessage = "Create GIF from video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Split")) {
            shareMessage = "Split video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Reverse")) {
            shareMessage = "Reverse video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Mute")) {
            shareMessage = "Remove audio from video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Volume")) {
            shareMessage = "Adjust video volume using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Rotate")) {
            shareMessage = "Rotate video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Merge")) {
            shareMessage = "Change audio of video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Cut")) {
            shareMessage = "Trim video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("Crop")) {
            shareMessage = "Crop video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("ToImages")) {
            shareMessage = "Take screenshot from video using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        } else if (currentActivity.equals("ToVideo")) {
            shareMessage = "Change video format using " + context.getResources().getString(R.string.app_name) + "\n";
            shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        return shareMessage;
    }

    /**
     * Matching uses case-sensitive substrings of fileName, and the first hit wins, so order
     * matters: "Compress_Convert.mp4" gets the compress text. A name with none of the words keeps
     * the "Null" fallback, which is also the compress text. A null fileName throws
     * NullPointerException.
     */
    public static String getShareTextByActivity(Context context, String currentActivity, String fileName) {

        String shareMessage = ShareTextManager.getShareText(context, "Null");
        if (fileName.contains("Compress")) {
            shareMessage = ShareTextManager.getShareText(context, "Compress");
        } else if (fileName.contains("Speed")) {
            shareMessage = ShareTextManager.getShareText(context, "Speed");
        } else if (fileName.contains("Audio") && !fileName.contains("Change Audio")) {
            shareMessage = ShareTextManager.getShareText(context, "Convert");
        } else if (fileName.contains("GIF")) {
            shareMessage = ShareTextManager.getShareText(context, "GIF");
        } else if (fileName.contains("Split")) {
            shareMessage = ShareTextManager.getShareText(context, "Split");
        } else if (fileName.contains("Reverse")) {
            shareMessage = ShareTextManager.getShareText(context, "Reverse");
        } else if (fileName.contains("Mute")) {
            shareMessage = ShareTextManager.getShareText(context, "Mute");
        } else if (fileName.contains("Volume")) {
            shareMessage = ShareTextManager.getShareText(context, "Volume");
        } else if (fileName.contains("Rotate")) {
            shareMessage = ShareTextManager.getShareText(context, "Rotate");
        } else if (fileName.contains("Change Audio")) {
            shareMessage = ShareTextManager.getShareText(context, "Merge");
        } else if (fileName.contains("Trim")) {
            shareMessage = ShareTextManager.getShareText(context, "Cut");
        } else if (fileName.contains("Crop")) {
            shareMessage = ShareTextManager.getShareText(context, "Crop");
        } else if (fileName.contains("Image")) {
            shareMessage = ShareTextManager.getShareText(context, "ToImages");
        } else if (fileName.contains("Convert")) {
            shareMessage = ShareTextManager.getShareText(context, "ToVideo");
        }

        return shareMessage;
    }
}
