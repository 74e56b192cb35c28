/*
 * Builds the ongoing high-priority notification shown while recording and posts it under a fixed
 * id. getNotification first registers the channel, then builds the notification against that same
 * channel id, posts it, and returns the id together with the notification.
 */
package com.sydavo.live.smallai.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import com.sydavo.live.smallai.R;

public class NotificationUtils {
    public static final int NOTIFICATION_ID = 1337;
    private static final String NOTIFICATION_CHANNEL_ID = "com.sydavo.live.smallai.app";
    private static final String NOTIFICATION_CHANNEL_NAME = "com.sydavo.live.smallai.app";

    // 获取通知
    public static Pair<Integer, Notification> getNotification(Context context) {
        // The channel must exist before notify is called. Registering an id that already exists
        // does not add a second channel, so repeated calls reuse the one channel.
        createNotificationChannel(context);
        Notification notification = createNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same fixed id replaces any earlier notification from this method
        // instead of stacking a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
        return new Pair<>(NOTIFICATION_ID, notification);
    }

    // 创建通知渠道
    private static void createNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    // 创建通知
    private static Notification createNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_screenshot)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.recording))
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setShowWhen(true);
        return builder.build();
    }
}
