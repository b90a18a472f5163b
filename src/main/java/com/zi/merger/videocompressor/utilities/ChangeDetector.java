/*
 * Shows a single progress notification under a fixed id. The builder and manager live in static
 * fields, so every instance shares them. Construction fetches the manager, registers a
 * low-importance channel on Android O and later, and either creates the builder or retitles one
 * left from before. updateNotification reposts the notification with new text and progress. At 100
 * percent, deleteNotification cancels it and drops the builder, so the next construction starts
 * fresh.
 */
package com.zi.merger.videocompressor.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zi.merger.videocompressor.R;

public class ChangeDetector {

    static int NOTIFICATION_ID = 111;
    public static NotificationManager mNotificationManager;
    String CHANNEL_ID = "my_channel_01";
    static NotificationCompat.Builder builder;

    public ChangeDetector(Context activityContext) {
        mNotificationManager =
                (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, "my_channel_01", importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // The builder is null on first start and after deleteNotification; otherwise the surviving
        // builder is reused and only retitled.
        if(builder==null) {
            builder = new NotificationCompat.Builder(activityContext);
            builder.setContentTitle("Starting")
                    .setContentText("Audio Name")
                    .setSmallIcon(R.drawable.logo)
                    .setChannelId(CHANNEL_ID)
                    .setProgress(100, 0, false)
                    .setAutoCancel(false);
        }else{
            builder.setContentTitle("Started")
                    .setContentText("Please wait");
        }

    }

    /**
     * percentage must parse as an integer: "45" draws a bar at 45 of 100 with "45%" as info. Other
     * text throws and is only logged. So does calling after deleteNotification with no new
     * construction since, because the builder is then null.
     */
    public void updateNotification(String percentage, String title, String downloadingString) {
        try {
            builder.setContentText(downloadingString)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.logo)
                    .setOngoing(true)
                    .setContentInfo(percentage + "%")
                    .setProgress(100, Integer.parseInt(percentage), false);


            Notification notification = builder.build();
            mNotificationManager.notify(NOTIFICATION_ID, notification);
            if (Integer.parseInt(percentage) == 100) {
                deleteNotification();
            }
        } catch (Exception e) {
            Log.e("Error...Notification.", e.getMessage() + ".....");
            e.printStackTrace();
        }
    }

    public void deleteNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        builder=null;
    }
}
